/*
 * Fills a grid with one tile per entry of album_titles; tapping a tile starts the activity whose
 * class name is at the same index of album_activities. The two arrays are read as parallel lists.
 */
package id.brirenex.djenakterbaru;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The app's start: the 30 albums as tiles in a grid; a tap opens that album's screen.
 */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        final String[] titles = getResources().getStringArray(R.array.album_titles);
        // Fully qualified activity class names: entry i opens title i, so this array needs at
        // least as many entries as album_titles.
        final String[] activities = getResources().getStringArray(R.array.album_activities);
        RecyclerView albums = findViewById(R.id.albums);
        albums.setLayoutManager(new ColumnGridLayoutManager(this, getResources().getInteger(R.integer.album_columns)));
        albums.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View tile = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album, parent, false);
                return new RecyclerView.ViewHolder(tile) {
                };
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(titles[position]);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the tile is tapped, not captured at bind time,
                        // because RecyclerView reuses holders for other positions.
                        startActivity(new Intent().setClassName(MainActivity.this,
                                activities[holder.getAdapterPosition()]));
                    }
                });
            }

            @Override
            public int getItemCount() {
                // The count comes from the titles alone, which is why album_activities must not be
                // shorter.
                return titles.length;
            }
        });
    }
}
