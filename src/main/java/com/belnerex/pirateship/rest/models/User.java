package com.belnerex.pirateship.rest.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user as the server shows it: id, username, e-mail, avatar images and role. CurrentUser adds
 * what only the signed-in user gets.
 */
public class User extends Base implements Parcelable {

    protected static final String ROLE_ADMINISTRATOR = "administrator";
    protected static final String ROLE_EDITOR = "editor";

    protected int userId;
    protected String username;
    protected String email;
    protected Images avatars;
    protected String role;

    public User() {
        super();
    }

    public int getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public Images getAvatars() {
        return avatars;
    }

    /**
     * Staff comments are styled apart from the others.
     */
    public boolean isAdministratorOrEditor() {
        return ROLE_ADMINISTRATOR.equals(role) || ROLE_EDITOR.equals(role);
    }

    /**
     * Reads userId, username, email, avatars, role: the order writeToParcel writes them.
     * Subclasses read their own fields after these.
     */
    public User(Parcel in) {
        userId = in.readInt();
        username = in.readString();
        email = in.readString();
        avatars = in.readParcelable(Images.class.getClassLoader());
        role = in.readString();
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userId);
        dest.writeString(username);
        dest.writeString(email);
        dest.writeParcelable(avatars, flags);
        dest.writeString(role);
    }

    /**
     * Ends with ", " so that CurrentUser can append its own fields.
     */
    @Override
    public String toString() {
        return "userId=" + userId
                + ", username=" + username
                + ", email=" + email
                + ", avatars=" + avatars
                + ", role=" + role
                + ", ";
    }
}
