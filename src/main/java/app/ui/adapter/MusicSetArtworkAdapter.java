/*
 * Supplies the cover art for the hidden-items list: songs load their own cover with a hidden-song
 * icon as fallback, and folders get a fixed icon chosen by the file type that FileUtil reports for
 * the folder name.
 */
package app.ui.adapter;

import android.widget.ImageView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import app.image.DefaultIcons;
import app.image.ImageLoader;
import app.loader.ImageUtil;

import app.util.FileUtil;

public class MusicSetArtworkAdapter extends MusicListAdapter {

    public MusicSetArtworkAdapter(BaseActivity baseActivity) {
        super(baseActivity);
    }


    @Override
    protected void loadMusicCover(ImageView imageView, Music music) {
        ImageLoader.loadMusicCoverWithFallback(imageView, music, DefaultIcons.hiddenMusicIcon());
    }

    @Override
    protected void loadMusicSetCover(ImageView imageView, MusicSet musicSet) {
        int type = FileUtil.getFileType(musicSet.getName());
        ImageUtil.setImageResource(imageView, DefaultIcons.defaultIconFor(type));
    }

}
