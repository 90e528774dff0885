// Stand-in for the toro video-list library (im.ene.lab.toro), which no registry serves: a list row that
// holds one inline preview player, made by the row itself. start() plays it and pause() pauses it.
package im.ene.lab.toro;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import im.ene.lab.toro.widget.ToroVideoView;

public abstract class ToroVideoViewHolder extends RecyclerView.ViewHolder {
    protected final ToroVideoView mVideoView;

    public ToroVideoViewHolder(View itemView) {
        super(itemView);
        mVideoView = a(itemView);
    }

    /** The row's key among the players of the list. */
    public abstract String b();

    /** The row's player view. */
    public abstract ToroVideoView a(View itemView);

    /** Binds the row to its item. */
    public abstract void a(Object item);

    public void start() {
        mVideoView.start();
    }

    public void pause() {
        mVideoView.pause();
    }
}
