/*
 * Robolectric tests for library code bundled in the app. They cover the heartbeat user agent, the
 * transport backend registry, parcelling of ResultReceiver, MaterialCheckBox tinting, GetSocial
 * user mapping and validation, and Thrift binary beans. The Thrift test writes bytes by hand with
 * BinaryProtocol, reads them back through back and compares the result against beans built in the
 * test. str, writeUser and user() keep the byte form and the bean form of the same user in step,
 * and map builds string maps from pairs.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.util.AttributeSet;

import androidx.core.widget.CompoundButtonCompat;

import com.google.android.datatransport.runtime.time.Clock;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import app.heartbeat.HeartBeatController;
import app.heartbeat.HeartBeatInfo;
import app.heartbeat.HeartBeatInfoImpl;
import app.heartbeat.LibraryInfo;
import app.resultreceiver.ResultReceiver;
import app.transport.CctBackend;
import app.transport.CctBackend_Factory;
import app.transport.TransportBackendFactory_Factory;
import app.ui.theme.MaterialCheckBox;
import im.getsocial.sdk.communities.Identity;
import im.getsocial.sdk.communities.PrivateUser;
import im.getsocial.sdk.core.user.mapping.UserMapper;
import im.getsocial.sdk.core.user.model.AuthenticationResult;
import im.getsocial.sdk.core.user.model.UserData;
import im.getsocial.sdk.core.user.validation.IdentityValidator;
import im.getsocial.sdk.internal.api.AppPlatformProperties;
import im.getsocial.sdk.internal.api.ApplicationInfo;
import im.getsocial.sdk.internal.api.AuthenticateSdkResponse;
import im.getsocial.sdk.internal.api.GetChatResponse;
import im.getsocial.sdk.internal.api.GetPrivateUserResponse;
import im.getsocial.sdk.internal.api.GetVotesRequest;
import im.getsocial.sdk.internal.api.GetVotesResponse;
import im.getsocial.sdk.internal.api.GroupSettings;
import im.getsocial.sdk.internal.api.SGIdentity;
import im.getsocial.sdk.internal.api.Pagination;
import im.getsocial.sdk.internal.api.SGGroup;
import im.getsocial.sdk.internal.api.SGGroupMember;
import im.getsocial.sdk.internal.api.SGMembershipInfo;
import im.getsocial.sdk.internal.api.SGUser;
import im.getsocial.sdk.internal.api.Vote;
import im.getsocial.sdk.internal.common.thrift.protocol.BinaryProtocol;
import im.getsocial.sdk.internal.common.thrift.protocol.FieldHeader;

/**
 * Robolectric supplies Parcel, Bundle, Activity and the theme machinery on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkPartsTest {

    @Test
    public void heartbeatComponentJoinsInjectedAndRegisteredLibraries() {
        // Registration goes to the process-wide controller, not to the runtime built below, so the
        // agent has to merge both sources; the repeated call checks that duplicates are dropped.
        HeartBeatController.getInstance().registerVersion("kotlin", "1.7.10");
        HeartBeatController.getInstance().registerVersion("kotlin", "1.7.10");
        // Runnable::run runs component work on the calling thread, so get below returns a ready
        // component.
        ComponentRuntime runtime = ComponentRuntime.builder(Runnable::run)
                .addComponent(HeartBeatInfoImpl.provideComponent())
                .addComponent(Component.intoSet(LibraryInfo.create("fire-core", "20.3.3"), LibraryInfo.class))
                .addComponent(Component.intoSet(LibraryInfo.create("anaAref", "2.1"), LibraryInfo.class))
                .build();
        String agent = runtime.get(HeartBeatInfo.class).getUserAgent();
        // Compared as sets because the test does not fix the agent's order; a set alone would hide
        // a duplicate, which is why the entries are also counted.
        assertEquals(new HashSet<>(Arrays.asList("fire-core/20.3.3", "anaAref/2.1", "kotlin/1.7.10")), new HashSet<>(Arrays.asList(agent.split(" "))));
        assertEquals(3, agent.split(" ").length); // registered twice, listed once
    }

    @Test
    public void backendRegistryCreatesTheBackendOfItsName() {
        Context context = RuntimeEnvironment.getApplication();
        // The wall clock is real and uptime is fixed at 5, so nothing here depends on elapsed
        // time.
        Clock wall = System::currentTimeMillis;
        Clock uptime = () -> 5L;
        // Each factory takes providers of its inputs, and get builds the registry.
        CctBackend registry = CctBackend_Factory.create(() -> context, TransportBackendFactory_Factory.create(() -> context, () -> wall, () -> uptime)).get();
        assertNotNull(registry.get("cct"));
        // An unknown name yields null, not an exception.
        assertNull(registry.get("no-such-backend"));
    }

    @Test
    public void resultReceiverUnparcelledDeliversToTheOriginal() {
        // An array, because the anonymous receiver cannot assign to a local variable.
        int[] got = new int[2];
        // There is no handler, and the test asserts right after send, so delivery has to happen
        // inside send.
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                got[0] = resultCode;
                got[1] = resultData.getInt("words");
            }
        };
        Parcel parcel = Parcel.obtain();
        receiver.writeToParcel(parcel, 0);
        // Rewinds so that reading starts at the data just written.
        parcel.setDataPosition(0);
        ResultReceiver copy = ResultReceiver.CREATOR.createFromParcel(parcel);
        Bundle data = new Bundle();
        data.putInt("words", 12);
        // Sending on the copy reaches the original's onReceiveResult with code 3 and the 12 under
        // words.
        copy.send(3, data);
        assertEquals(3, got[0]);
        assertEquals(12, got[1]);
    }

    @Test
    public void materialCheckBoxReadsItsAttributesAndTintsFromTheTheme() {
        // setup takes the activity through to resumed, so the theme is in place before the box is
        // built.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With useMaterialThemeColors set, the tint comes from the theme's colors.
        AttributeSet themed = Robolectric.buildAttributeSet().addAttribute(com.google.android.material.R.attr.useMaterialThemeColors, "true").build();
        MaterialCheckBox box = new MaterialCheckBox(activity, themed);
        activity.setContentView(box);
        // Reads the tint for the enabled and checked state, with 0 as the value when no color
        // matches.
        int checked = CompoundButtonCompat.getButtonTintList(box).getColorForState(new int[] {android.R.attr.state_enabled, android.R.attr.state_checked}, 0);
        assertEquals(0xFF03DAC6, checked);

        // An explicit buttonTint overrides the theme; opaque red becomes the default color.
        AttributeSet red = Robolectric.buildAttributeSet().addAttribute(com.google.android.material.R.attr.buttonTint, "#FF0000").build();
        assertEquals(0xFFFF0000, CompoundButtonCompat.getButtonTintList(new MaterialCheckBox(activity, red)).getDefaultColor());
    }

    @Test
    public void userMapperMapsUserDataToTheWireAndBackToModels() {
        UserData data = new UserData();
        data.displayName = "דנה";
        // These reserved keys become ban info and the friends-list hash on the mapped user.
        data.privateInternalProperties = map("ban_expiry", "1700000000", "ban_reason", "spam", "friendlist-hash", "h1");
        GetPrivateUserResponse wire = UserMapper.toGetPrivateUserResponse(data);
        // Fields that UserData has no place for are set on the wire object afterwards.
        wire.id = "u1";
        wire.identities = Collections.singletonList(UserMapper.toSGIdentity(Identity.custom("email", "dana@x.il", "tok")));
        wire.verified = true;

        AuthenticateSdkResponse response = new AuthenticateSdkResponse();
        response.user = wire;
        response.appPlatformProperties = new AppPlatformProperties();
        response.appPlatformProperties.notificationsEnabled = true;
        response.appPlatformProperties.notificationsToken = "push-1";
        response.application = new ApplicationInfo();
        response.application.id = "app-1";
        // One response yields the user, the notification settings, the app details and the upload
        // settings.
        AuthenticationResult result = UserMapper.toAuthenticationResult(response);

        PrivateUser user = result.getUser();
        assertEquals("דנה", user.getDisplayName());
        assertEquals("dana@x.il", user.getIdentities().get("email"));
        // The expiry string is parsed into a long.
        assertEquals(1700000000L, user.getBanInfo().getExpiry());
        assertEquals("spam", user.getBanInfo().getReason());
        assertEquals("h1", user.getFriendsListHash());
        assertTrue(user.isVerified());
        assertTrue(result.getNotificationsSettings().isEnabled());
        assertEquals("push-1", result.getNotificationsSettings().getToken());
        assertEquals("app-1", result.getAppDetails().getId());
        // No input sets an upload limit, so this is the mapper's default.
        assertEquals(10485760L, result.getUploadSettings().getMaxBytes());

        // The test relies on wire holding the same map as data, so this edit reaches it; a
        // non-numeric expiry then gives no ban info at all.
        data.privateInternalProperties.put("ban_expiry", "soon");
        assertNull(UserMapper.toPrivateUser(wire).getBanInfo());
    }

    @Test
    public void identityValidatorAcceptsAValidIdentityAndNamesEachBadField() {
        // Valid identities: facebook passes with a null user id, while the email case below fails
        // without one.
        assertTrue(IdentityValidator.toValidatable(Identity.custom("email", "u1", "tok")).validate().isValid());
        assertTrue(IdentityValidator.toValidatable(Identity.custom("facebook", null, "tok")).validate().isValid());
        assertTrue(IdentityValidator.toValidatable(Identity.trusted("custom", "tok")).validate().isValid());
        // Each failure names its bad field in the message.
        assertEquals("Identity cannot be null", IdentityValidator.toValidatable((Identity) null).validate().getMessage());
        assertEquals("ProviderId cannot be null or empty", IdentityValidator.toValidatable(Identity.custom("", "u1", "tok")).validate().getMessage());
        assertEquals("AccessToken cannot be null or empty", IdentityValidator.toValidatable(Identity.custom("email", "u1", null)).validate().getMessage());
        assertEquals("User ID cannot be null or empty for provider email", IdentityValidator.toValidatable(Identity.custom("email", "", "tok")).validate().getMessage());

        UserData data = new UserData();
        data.displayName = "דנה"; // an update of the name alone
        assertTrue(IdentityValidator.toValidatable(data).validate().isValid());
        // Empty property maps are accepted.
        data.publicProperties = map("level", "3");
        data.privateProperties = map();
        data.publicInternalProperties = map();
        // A 1025-character value fails, and the message names the private internal properties.
        data.privateInternalProperties = map("k", new String(new char[1025]));
        assertFalse(IdentityValidator.toValidatable(data).validate().isValid());
        assertTrue(IdentityValidator.toValidatable(data).validate().getMessage().startsWith("Private Internal Property value length"));
        data.privateInternalProperties = map();
        // 33 characters fail and 32 pass, so 32 is the longest display name accepted.
        data.displayName = "123456789012345678901234567890123";
        assertTrue(IdentityValidator.toValidatable(data).validate().getMessage().startsWith("Display name length"));
        data.displayName = "12345678901234567890123456789012";
        assertTrue(IdentityValidator.toValidatable(data).validate().isValid());
    }

    @Test
    public void thriftBeansReadBackWhatWasWrittenSkippingUnknownFields() throws IOException {
        BinaryProtocol p = new BinaryProtocol();
        // Thrift binary type codes used here: 2 bool, 4 double, 8 i32, 10 i64, 11 string, 12
        // struct, 13 map and 15 list.
        str(p, 1, "g1");
        p.writeFieldBegin(2, (byte) 13);
        // The binary protocol has no end marker for maps or lists; the reader relies on the count.
        p.writeMapBegin((byte) 11, (byte) 11, 1);
        p.writeString("he");
        p.writeString("כיתה א");
        p.writeFieldBegin(5, (byte) 10);
        p.writeI64(42L);
        p.writeFieldBegin(8, (byte) 12);
        p.writeFieldBegin(1, (byte) 2);
        p.writeBool(true);
        // A stop closes the nested settings struct; the membership struct below closes the same
        // way.
        p.writeFieldStop();
        p.writeFieldBegin(12, (byte) 12);
        p.writeFieldBegin(1, (byte) 8);
        p.writeI32(2);
        str(p, 4, "inv");
        p.writeFieldStop();
        p.writeFieldBegin(13, (byte) 4);
        p.writeDouble(1.5);
        // Field 99, and field 4 after it, have no counterpart in the expected bean, so reading
        // must ignore them and still reach the final stop.
        p.writeFieldBegin(99, (byte) 15);
        p.writeListBegin((byte) 11, 2);
        p.writeString("x");
        p.writeString("y");
        p.writeFieldBegin(4, (byte) 8);
        p.writeI32(7);
        p.writeFieldStop();
        SGGroup group = new SGGroup();
        group.id = "g1";
        group.title = map("he", "כיתה א");
        group.createdAt = 42L;
        group.settings = new GroupSettings();
        group.settings.isPrivate = true;
        group.membership = new SGMembershipInfo();
        group.membership.role = 2;
        group.membership.invitationToken = "inv";
        group.score = 1.5;
        // The bean's equals compares all fields, so any misread field fails here.
        assertEquals(group, SGGroup.read(back(p)));

        p = new BinaryProtocol();
        p.writeFieldBegin(1, (byte) 15);
        // A list of one struct: the vote, which is closed by its own stop.
        p.writeListBegin((byte) 12, 1);
        str(p, 1, "yes");
        p.writeFieldBegin(2, (byte) 12);
        writeUser(p);
        p.writeFieldStop();
        // nextCursor follows the list, and then comes the response's stop.
        str(p, 2, "next");
        p.writeFieldStop();
        Vote vote = new Vote();
        vote.optionId = "yes";
        vote.user = user();
        GetVotesResponse votes = new GetVotesResponse();
        votes.votes = Collections.singletonList(vote);
        votes.nextCursor = "next";
        assertEquals(votes, GetVotesResponse.read(back(p)));

        p = new BinaryProtocol();
        p.writeFieldBegin(1, (byte) 12);
        writeUser(p);
        // Field 7 is not set on the expected member, so reading skips it.
        p.writeFieldBegin(7, (byte) 11);
        p.writeString("skipped");
        p.writeFieldStop();
        SGGroupMember member = new SGGroupMember();
        member.user = user();
        assertEquals(member, SGGroupMember.read(back(p)));

        p = new BinaryProtocol();
        p.writeFieldBegin(1, (byte) 12);
        str(p, 1, "c1");
        p.writeFieldStop();
        // Two stops: the first ends the chat struct and the second ends the response.
        p.writeFieldStop();
        assertEquals("c1", GetChatResponse.read(back(p)).chat.id);

        p = new BinaryProtocol();
        str(p, 1, "ענא עארף");
        // The fields arrive out of id order, and field 2 is not on the expected bean, so matching
        // is by id and unknown ids are dropped.
        str(p, 4, "app-1");
        p.writeFieldBegin(3, (byte) 13);
        p.writeMapBegin((byte) 11, (byte) 11, 1);
        p.writeString("k");
        p.writeString("v");
        p.writeFieldBegin(2, (byte) 8);
        p.writeI32(1);
        p.writeFieldStop();
        ApplicationInfo app = new ApplicationInfo();
        app.name = "ענא עארף";
        app.id = "app-1";
        app.properties = map("k", "v");
        assertEquals(app, ApplicationInfo.read(back(p)));

        p = new BinaryProtocol();
        // The sparse ids 12, 29 and 30 map to platform fields.
        p.writeFieldBegin(12, (byte) 2);
        p.writeBool(true);
        p.writeFieldBegin(29, (byte) 2);
        p.writeBool(true);
        str(p, 30, "push-1");
        p.writeFieldStop();
        AppPlatformProperties platform = new AppPlatformProperties();
        platform.pushNotificationsStatus = true;
        platform.notificationsEnabled = true;
        platform.notificationsToken = "push-1";
        assertEquals(platform, AppPlatformProperties.read(back(p)));

        GetVotesRequest request = new GetVotesRequest();
        request.sessionId = "s1";
        request.pagination = new Pagination();
        request.pagination.limit = 20;
        p = new BinaryProtocol();
        // The write direction: only set fields are written, in id order, so field 1 is followed
        // directly by field 4.
        GetVotesRequest.write(p, request);
        BinaryProtocol in = back(p);
        FieldHeader field = in.readFieldBegin();
        assertEquals(1, field.fieldId);
        assertEquals("s1", in.readString());
        field = in.readFieldBegin();
        assertEquals(4, field.fieldId);
        assertEquals(12, field.typeId);
        // Inside the pagination struct, limit is field 1.
        assertEquals(1, in.readFieldBegin().fieldId);
        assertEquals(20, in.readI32());
        // Type 0 is the stop; the first ends pagination and the next ends the request.
        assertEquals(0, in.readFieldBegin().typeId);
        assertEquals(0, in.readFieldBegin().typeId);
    }

    /**
     * Bytes of the user that user() builds: the id, one identity and one public property, then the
     * user's stop.
     */
    private static void writeUser(BinaryProtocol p) throws IOException {
        str(p, 1, "u1");
        p.writeFieldBegin(4, (byte) 15);
        p.writeListBegin((byte) 12, 1);
        str(p, 1, "email");
        str(p, 2, "dana@x.il");
        // Ends the identity struct inside the list.
        p.writeFieldStop();
        p.writeFieldBegin(5, (byte) 13);
        p.writeMapBegin((byte) 11, (byte) 11, 1);
        p.writeString("level");
        p.writeString("3");
        p.writeFieldStop();
    }

    /**
     * Must match writeUser field for field, since the tests compare the two.
     */
    private static SGUser user() {
        SGUser user = new SGUser();
        user.id = "u1";
        SGIdentity identity = new SGIdentity();
        identity.providerId = "email";
        identity.providerUserId = "dana@x.il";
        user.identities = Collections.singletonList(identity);
        user.publicProperties = map("level", "3");
        return user;
    }

    /**
     * Writes a string field header with type 11, then the value.
     */
    private static void str(BinaryProtocol p, int id, String value) throws IOException {
        p.writeFieldBegin(id, (byte) 11);
        p.writeString(value);
    }

    private static BinaryProtocol back(BinaryProtocol written) {
        // A new protocol over the written bytes reads from the start.
        return new BinaryProtocol(written.toByteArray());
    }

    /**
     * Takes keys and values in turn. No arguments give an empty map, an odd count throws on the
     * missing value, and a repeated key keeps the later value.
     */
    private static Map<String, String> map(String... keysAndValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
