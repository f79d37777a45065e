// Stand-in for the media picker's options (vn.tungdx android media picker, served by no registry):
// which media may be picked, whether several at once, and the items selected beforehand. Built by the
// nested builder a_2; inside this class the item type is written in full, vn.tungdx.mediapicker.a_2.
package vn.tungdx.mediapicker;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class b implements Parcelable {

    private final List<vn.tungdx.mediapicker.a_2> selected;
    private final boolean multiPhoto;
    private final boolean multiVideo;
    private final boolean photo;
    private final boolean video;

    b(List<vn.tungdx.mediapicker.a_2> selected, boolean multiPhoto, boolean multiVideo, boolean photo, boolean video) {
        this.selected = selected;
        this.multiPhoto = multiPhoto;
        this.multiVideo = multiVideo;
        this.photo = photo;
        this.video = video;
    }

    /** The items selected beforehand (the list handed to the builder, or null). */
    public List<vn.tungdx.mediapicker.a_2> a() {
        return selected;
    }

    /** Several photos may be selected. */
    public boolean b() {
        return multiPhoto;
    }

    /** Several videos may be selected. */
    public boolean c() {
        return multiVideo;
    }

    /** Photos only. */
    public boolean d() {
        return photo && !video;
    }

    /** Photos and videos both. */
    public boolean e() {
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

    public static final Creator<b> CREATOR = new Creator<b>() {
        @Override
        public b createFromParcel(Parcel in) {
            ArrayList<vn.tungdx.mediapicker.a_2> selected = in.createTypedArrayList(vn.tungdx.mediapicker.a_2.CREATOR);
            boolean[] flags = new boolean[4];
            in.readBooleanArray(flags);
            return new b(selected, flags[0], flags[1], flags[2], flags[3]);
        }

        @Override
        public b[] newArray(int size) {
            return new b[size];
        }
    };

    /** The options' builder: photos and videos, one at a time, nothing selected, until told otherwise. */
    public static class a_2 {
        private List<vn.tungdx.mediapicker.a_2> selected;
        private boolean multiPhoto;
        private boolean multiVideo;
        private boolean photo = true;
        private boolean video = true;

        public a_2 a(boolean multiPhoto) {
            this.multiPhoto = multiPhoto;
            return this;
        }

        public a_2 b(boolean multiVideo) {
            this.multiVideo = multiVideo;
            return this;
        }

        /** Photos only. */
        public a_2 a() {
            photo = true;
            video = false;
            return this;
        }

        public a_2 a(List<vn.tungdx.mediapicker.a_2> selected) {
            this.selected = selected;
            return this;
        }

        public b b() {
            return new b(selected, multiPhoto, multiVideo, photo, video);
        }
    }
}
