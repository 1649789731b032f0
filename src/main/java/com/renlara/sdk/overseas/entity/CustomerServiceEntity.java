/*
 * Carries the customer-service request and can travel inside an Intent or Bundle as a Parcelable,
 * written and read back field by field.
 */
package com.renlara.sdk.overseas.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What customer service is opened with: the type (0 the SDK's screen, 1 a link for the game) and
 * the player's role.
 */
public class CustomerServiceEntity implements Parcelable {
    public int type;
    public String gameZoneId;
    public String roleId;
    public String roleName;
    public int level;
    public int vipLevel;

    public CustomerServiceEntity() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side alone
     * shifts every value after it, e.g. roleName would be read where level was written.
     */
    protected CustomerServiceEntity(Parcel in) {
        type = in.readInt();
        gameZoneId = in.readString();
        roleId = in.readString();
        roleName = in.readString();
        level = in.readInt();
        vipLevel = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(gameZoneId);
        dest.writeString(roleId);
        dest.writeString(roleName);
        dest.writeInt(level);
        dest.writeInt(vipLevel);
    }

    @Override
    public int describeContents() {
        // 0: the object holds no file descriptors.
        return 0;
    }

    public static final Creator<CustomerServiceEntity> CREATOR = new Creator<CustomerServiceEntity>() {
        @Override
        public CustomerServiceEntity createFromParcel(Parcel in) {
            return new CustomerServiceEntity(in);
        }

        @Override
        public CustomerServiceEntity[] newArray(int size) {
            return new CustomerServiceEntity[size];
        }
    };
}
