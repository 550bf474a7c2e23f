/*
 * Keeps a list of selected file paths beside a cursor-backed adapter and numbers each selected
 * cell by its place in that list.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * The grid of the device's videos from a MediaStore cursor (its "_data" column): a tap selects or
 * deselects a video, and getSelectedPaths gives the selection in the order it was made.
 */
public class VideoAdapter extends CursorAdapter {
    private final ArrayList<String> selectedPaths = new ArrayList<>();

    public VideoAdapter(Context context, Cursor cursor) {
        super(context, cursor, 0);
    }

    /**
     * This is the live list, not a copy, so changes made through it change what the grid shows on
     * its next rebind.
     */
    public ArrayList<String> getSelectedPaths() {
        return selectedPaths;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_video_select, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
        Glide.with(context).load(path).into((ImageView) view.findViewById(R.id.iv_media));
        // Views are recycled, so the check mark and number are set for both states. A selected
        // path shows its 1-based place; for example, index 0 shows 1.
        int index = selectedPaths.indexOf(path);
        view.findViewById(R.id.is_true).setVisibility(index < 0 ? View.INVISIBLE : View.VISIBLE);
        ((TextView) view.findViewById(R.id.tv_select_index)).setText(index < 0 ? "" : String.valueOf(index + 1));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove returns false when the path wasn't selected, so the path is then added at
                // the end. Removing a path shifts later paths down one, and the full rebind
                // renumbers them.
                if (!selectedPaths.remove(path)) {
                    selectedPaths.add(path);
                }
                notifyDataSetChanged();
            }
        });
    }
}
