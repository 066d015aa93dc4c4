/*
 * Lets the user choose a profile picture from a grid of images listed in the database or from a
 * cropped photo on the device. onCreate reads the strings under the profiles node once and fills a
 * GridView through ProfilePictureAdapter, hiding the progress bar when the read ends either way.
 * Tapping the image reel opens the Crop picker, and the picked image goes to startPictureCrop,
 * which crops it square into images/picture.png in internal storage. A successful crop returns
 * that URI to the caller with CUSTOM true and GALLERY false; other outcomes only show a toast.
 */
package com.melveRio.anaAref.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.adapters.ProfilePictureAdapter;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.melveRio.anaAref.Helpers.MyActivity;
import com.melveRio.anaAref.Pojos.ApplicationError;
import com.melveRio.anaAref.Pojos.ApplicationErrorType;
import com.melveRio.anaAref.R;
import com.soundcloud.android.crop.Crop;

import java.io.File;

public class GalleryActivity extends MyActivity {

    private GridView gridView;
    private String[] imageUrls;
    /**
     * Set to this in onCreate; the casts to Activity in the listeners and result handling rely on
     * that.
     */
    private Context context;
    private ProgressBar progressBar;


    private void startPictureCrop(Uri uri){
        //create a folder in the internal storage for the profile pic
        File folder = new File(getFilesDir(), "images");
        if (!folder.exists())
            folder.mkdirs();
        //save the picture in a file called picture.png inside that folder
        final File picture = new File(new File(getFilesDir(), "images"), "picture.png");
        // Any earlier picture.png is deleted so the crop writes a new file. The file is then
        // exposed as a content URI through FileProvider, whose authority must match a provider
        // declared in the manifest, and Crop reports back to onActivityResult with REQUEST_CROP.
        if (picture.exists())
            picture.delete();
        //get the URI of the file
        Uri pictureURI = FileProvider.getUriForFile(context,
            "com.melveRio.anaAref.fileprovider", picture);
        //start the crop activity
        Crop.of(uri, pictureURI).asSquare().start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of Crop.pickImage: a chosen image goes straight on to cropping.
        if (requestCode == Crop.REQUEST_PICK &&  resultCode == RESULT_OK){
            Uri uri = data.getData();
            startPictureCrop(uri);
        }
        else if (requestCode == Crop.REQUEST_CROP){
            // The extras give the caller the cropped image as a content URI string and mark it
            // custom and not from the gallery. RESULT_OK plus finish hands it back to the screen
            // that started this one for a result.
            if (resultCode == RESULT_OK){
                final Intent intent = new Intent();
                intent.putExtra("PICTURE", Crop.getOutput(data).toString());
                intent.putExtra("CUSTOM", true);
                intent.putExtra("GALLERY", false);
                ((Activity) context).setResult(RESULT_OK, intent);
                ((Activity) context).finish();
            }
            else{
                // A crop error and a cancelled crop get different toasts.
                if (resultCode == Crop.RESULT_ERROR){
                    Toast.makeText(context, "תקלה, לא ניתן לבחור תמונה", Toast.LENGTH_SHORT).show();
                }
                else{
                    Toast.makeText(context, "תמונה לא נבחרה", Toast.LENGTH_SHORT).show();
                }
            }
        }
        else{
            // Any other request or result, a cancelled pick included, only shows a toast and keeps
            // the screen open.
            Toast.makeText(context, "לא נבחרה תמונה", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_gallery);
        TextView txt = getActionbar().findViewById(R.id.txt_welcome);
        txt.setText("בחירת תמונת פרופיל");
        progressBar = findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        context = this;
        gridView = findViewById(R.id.gridviewGallery);
        imageUrls = new String[28];
        RelativeLayout imageReel = findViewById(R.id.imageReelChose);
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
        // pickImage opens an image chooser whose result comes back to onActivityResult as
        // REQUEST_PICK.
        imageReel.setOnClickListener(view -> Crop.pickImage((Activity) context));
        // Read once rather than kept listening. Children fill imageUrls, sized to their count, in
        // the order returned.
        databaseReference.child("profiles").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                int counter = 0;
                // The array is sized to the child count, so each child fills one slot in the order
                // the snapshot returns them. Every child value is read as a String.
                imageUrls = new String[(int) dataSnapshot.getChildrenCount()];
                for (DataSnapshot snapshot : dataSnapshot.getChildren()){
                    imageUrls[counter] = snapshot.getValue(String.class);
                    counter++;
                }
                imageUrls = java.util.Arrays.copyOf(imageUrls, counter);
                ProfilePictureAdapter adapter = new ProfilePictureAdapter(context, imageUrls);
                gridView.setAdapter(adapter);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // The spinner is hidden first, then the failure goes to the activity's error
                // handler wrapped as a DATABASE_ERROR.
                progressBar.setVisibility(View.GONE);
                getErrorHandler().handleError(new ApplicationError(ApplicationErrorType.DATABASE_ERROR, databaseError.toException()));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow acts like back; other items get the default handling.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
