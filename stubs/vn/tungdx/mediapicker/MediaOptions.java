// Stand-in for the media picker's options (vn.tungdx android media picker, served by no registry):
// which media may be picked, whether several at once, and the items selected beforehand.
// Built by the nested Builder.
package vn.tungdx.mediapicker;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MediaOptions implements Parcelable {

    private final List<MediaItem> selected;
    private final boolean multiPhoto;
    private final boolean multiVideo;
    private final boolean photo;
    private final boolean video;

    MediaOptions(List<MediaItem> selected, boolean multiPhoto, boolean multiVideo, boolean photo, boolean video) {
        this.selected = selected;
        this.multiPhoto = multiPhoto;
        this.multiVideo = multiVideo;
        this.photo = photo;
        this.video = video;
    }

    /** The items selected beforehand (the list handed to the builder, or null). */
    public List<MediaItem> getSelectedMedia() {
        return selected;
    }

    /** Several photos may be selected. */
    public boolean canSelectMultiPhoto() {
        return multiPhoto;
    }

    /** Several videos may be selected. */
    public boolean canSelectMultiVideo() {
        return multiVideo;
    }

    /** Photos only. */
    public boolean isPhotoOnly() {
        return photo && !video;
    }

    /** Photos and videos both. */
    public boolean isPhotoAndVideo() {
        return photo && video;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(selected);
        dest.writeBooleanArray(new boolean[]{multiPhoto, multiVideo, photo, video});
    }

    public static final Creator<MediaOptions> CREATOR = new Creator<MediaOptions>() {
        @Override
        public MediaOptions createFromParcel(Parcel in) {
            ArrayList<MediaItem> selected = in.createTypedArrayList(MediaItem.CREATOR);
            boolean[] flags = new boolean[4];
            in.readBooleanArray(flags);
            return new MediaOptions(selected, flags[0], flags[1], flags[2], flags[3]);
        }

        @Override
        public MediaOptions[] newArray(int size) {
            return new MediaOptions[size];
        }
    };

    /** The options' builder: photos and videos, one at a time, nothing selected, until told otherwise. */
    public static class Builder {
        private List<MediaItem> selected;
        private boolean multiPhoto;
        private boolean multiVideo;
        private boolean photo = true;
        private boolean video = true;

        public Builder canSelectMultiPhoto(boolean multiPhoto) {
            this.multiPhoto = multiPhoto;
            return this;
        }

        public Builder canSelectMultiVideo(boolean multiVideo) {
            this.multiVideo = multiVideo;
            return this;
        }

        /** Photos only. */
        public Builder selectPhoto() {
            photo = true;
            video = false;
            return this;
        }

        public Builder setSelectedMedia(List<MediaItem> selected) {
            this.selected = selected;
            return this;
        }

        public MediaOptions build() {
            return new MediaOptions(selected, multiPhoto, multiVideo, photo, video);
        }
    }
}
