/*
 * Adapter that fills a ListView-style list of photo directories, one row per directory, showing
 * its cover image, its name and how many photos it holds. Rows are recycled through a ViewHolder
 * stored as the view's tag, and bind rewrites every field on each call so no stale data survives
 * reuse.
 */
package ui.product;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import photo.PhotoDirectory;

import cn.valririo.www.valririo_pos_android_new.sunmi.R;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册文件夹列表adapter
 */
public class PhotoDirectoryAdapter extends BaseAdapter {

    /**
     * The initializer is replaced by the constructor argument, which is kept as the same
     * reference; a null argument makes getCount throw.
     */
    private List<PhotoDirectory> directories = new ArrayList<>();

    public PhotoDirectoryAdapter(
            List<PhotoDirectory> directories

    ) {
        this.directories = directories;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The view is inflated against the parent, but attach is false because the ListView
            // attaches it itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_photo_directory, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // Recycled views always carry the holder set when they were first inflated.
            holder = (ViewHolder) convertView.getTag();
        }

        holder.bind(getItem(position));

        return convertView;
    }

    @Override
    public int getCount() {
        return directories.size();
    }

    @Override
    public PhotoDirectory getItem(int i) {
        return directories.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the directory's hashCode, so two directories with equal hashes share an id.
        return directories.get(i).hashCode();
    }

    private class ViewHolder {
        public ImageView coverView;
        public TextView nameView;
        public TextView countView;

        public ViewHolder(View view) {
            coverView = view.findViewById(R.id.iv_dir_cover);
            nameView = view.findViewById(R.id.tv_dir_name);
            countView = view.findViewById(R.id.tv_dir_count);
        }

        public void bind(PhotoDirectory directory) {
            // The cover is cropped to fill the ImageView and loaded first as a thumbnail at 0.1 of
            // full size.
            ImageLoader.with(coverView.getContext())
                    .load(directory.getCoverPath())
                    .centerCrop()
                    .thumbnail(0.1f)
                    .into(coverView);
            nameView.setText(directory.getName());
            // The count is the size of the photo list, formatted through a string resource.
            countView.setText(
                    countView.getContext().getString(R.string.__picker_image_count,
                            directory.getPhotos().size()
                    )
            );
        }
    }
}
