/*
 * Plain holder for a list of titles and one user, filled and read only through its getters and
 * setters.
 */
package fr.dravelia.android.model.retrofit;

import fr.dravelia.android.model.realm.Title;
import fr.dravelia.android.model.realm.User;

import java.util.List;

public class ResponseProducts {

    private List<Title> titles;
    private User user;

    public List<Title> getTitles() {
        return titles;
    }

    public User getUser() {
        return user;
    }

    public void setTitles(List<Title> titles) {
        this.titles = titles;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
