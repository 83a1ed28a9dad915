/*
 * Builds a request whose only field is a nested user object carrying name, birthday, gender, email
 * and bio. Every value is passed through as given, with no parsing or checks.
 */
package com.dranonix.lollipop.api.request;

public class UpdateProfileRequest {
    User user;

    public UpdateProfileRequest(String name, String birthday, String gender, String email, String bio) {
        user = new User(name, birthday, gender, email, bio);
    }

    /**
     * This is a non-static inner class, so each User keeps a reference to its enclosing request.
     */
    class User {
        String name;
        String birthday;
        String gender;
        String email;
        String bio;

        public User(String name, String birthday, String gender, String email, String bio) {
            this.name = name;
            this.birthday = birthday;
            this.gender = gender;
            this.email = email;
            this.bio = bio;
        }
    }
}
