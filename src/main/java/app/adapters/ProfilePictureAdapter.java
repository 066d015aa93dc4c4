/*
 * Shows each picture string as an image button loaded through Glide. Tapping a button ends the
 * hosting activity with RESULT_OK and an intent that carries the chosen picture. The context must
 * be an Activity, because both setting the result and finishing cast it to one.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.melveRio.anaAref.R;

public class ProfilePictureAdapter extends ArrayAdapter {
    private String[] pictures;
    private Context context;

    public ProfilePictureAdapter(@NonNull Context context, String[] pictures) {
        super(context, R.layout.profile_picture, pictures);
        this.context = context;
        this.pictures = pictures;
    }

    private void onPictureSelected(int position, @NonNull View view) {
        Intent returnIntent = new Intent();
        // The result carries the picture string under PICTURE, together with CUSTOM set to false
        // and GALLERY set to true, for the activity that started this one.
        returnIntent.putExtra("PICTURE",pictures[position]);
        returnIntent.putExtra("CUSTOM",false);
        returnIntent.putExtra("GALLERY",true);
        ((Activity) context).setResult(Activity.RESULT_OK,returnIntent);
        ((Activity) context).finish();
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_picture, parent, false);
        }

        ImageButton imageButton = convertView.findViewById(R.id.profile_pic);

        // DiskCacheStrategy.ALL keeps both the source and the transformed image on disk, so
        // reopening the picker can load from cache.
        Glide
                .with(context)
                .load(pictures[position])
                .apply(new RequestOptions()
                        .placeholder(R.drawable.blankprofile)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL))
                .into(imageButton);

        imageButton.setOnClickListener(v -> onPictureSelected(position, v));

        return convertView;

    }

}
