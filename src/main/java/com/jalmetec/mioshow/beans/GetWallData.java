/*
 * Holds the wall reply's picture list, theme and version, and implements Parcelable by hand.
 * writeToParcel flattens the result code, three strings per picture, the theme's three strings and
 * the version's six. CREATOR reads them back in the same order into new beans. A count or a flag
 * in front of each part keeps a missing part apart from an empty one, so a null list comes back
 * null and an empty list comes back empty.
 */
package com.jalmetec.mioshow.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The hot photo wall reply: its pictures, the offered theme and the client update. The main
 * screen keeps it in its saved instance state, so it is written whole to a Parcel.
 */
public class GetWallData extends ResultData implements Parcelable {
    private List<WallImg> picture;
    private ThemeSpec theme;
    private Version version;

    public List<WallImg> getPicture() {
        return picture;
    }

    public void setPicture(List<WallImg> picture) {
        this.picture = picture;
    }

    public ThemeSpec getTheme() {
        return theme;
    }

    public void setTheme(ThemeSpec theme) {
        this.theme = theme;
    }

    public Version getVersion() {
        return version;
    }

    public void setVersion(Version version) {
        this.version = version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // createFromParcel reads back in this order. A count of -1 or a flag of 0 stands for a
        // missing list, theme or version.
        dest.writeString(getResult());
        // Example: two pictures write 2 and then six strings. A null list writes only -1, which
        // fails the reader's count >= 0 test and leaves picture null.
        dest.writeInt(picture != null ? picture.size() : -1);
        if (picture != null) {
            for (WallImg img : picture) {
                // Each WallImg's own inherited result code is not written, so it reads back as
                // null.
                dest.writeString(img.getId());
                dest.writeString(img.getUrl());
                dest.writeString(img.getWap_url());
            }
        }
        dest.writeInt(theme != null ? 1 : 0);
        if (theme != null) {
            dest.writeString(theme.getResult());
            dest.writeString(theme.getId());
            dest.writeString(theme.getName());
        }
        dest.writeInt(version != null ? 1 : 0);
        if (version != null) {
            dest.writeString(version.getResult());
            dest.writeString(version.getUpdate());
            dest.writeString(version.getVersion_number());
            dest.writeString(version.getSize());
            dest.writeString(version.getDescription());
            dest.writeString(version.getUrl());
        }
    }

    public static final Parcelable.Creator<GetWallData> CREATOR = new Parcelable.Creator<GetWallData>() {

        @Override
        public GetWallData createFromParcel(Parcel source) {
            GetWallData data = new GetWallData();
            data.setResult(source.readString());
            // Reads must follow the write order exactly; one field out of place shifts every later
            // string. A new field goes into both methods at the same position.
            int count = source.readInt();
            if (count >= 0) {
                data.picture = new ArrayList<WallImg>();
                for (int i = 0; i < count; i++) {
                    WallImg img = new WallImg();
                    img.setId(source.readString());
                    img.setUrl(source.readString());
                    img.setWap_url(source.readString());
                    data.picture.add(img);
                }
            }
            // Only the flag value 1, the value written for a present part, creates the theme; 0
            // leaves it null.
            if (source.readInt() == 1) {
                data.theme = new ThemeSpec();
                data.theme.setResult(source.readString());
                data.theme.setId(source.readString());
                data.theme.setName(source.readString());
            }
            if (source.readInt() == 1) {
                data.version = new Version();
                data.version.setResult(source.readString());
                data.version.setUpdate(source.readString());
                data.version.setVersion_number(source.readString());
                data.version.setSize(source.readString());
                data.version.setDescription(source.readString());
                data.version.setUrl(source.readString());
            }
            return data;
        }

        @Override
        public GetWallData[] newArray(int size) {
            return new GetWallData[size];
        }
    };
}
