/*
 * Carries an int id and a string name as an Android Parcelable. The constructor reads the int and
 * then the string, and writeToParcel writes them in that same order. The two orders must match, or
 * each field would read the other's bytes.
 */
package com.sollario.mall.movie.model.entity.response;

import android.os.Parcel;
import android.os.Parcelable;

public class TicketTypes implements Parcelable {
    private int id;
    private String name;

    protected TicketTypes(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    public static final Creator<TicketTypes> CREATOR = new Creator<TicketTypes>() {
        @Override
        public TicketTypes createFromParcel(Parcel in) {
            return new TicketTypes(in);
        }

        @Override
        public TicketTypes[] newArray(int size) {
            return new TicketTypes[size];
        }
    };

    public String getName() {
        return name;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
    }
}
