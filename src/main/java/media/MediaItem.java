/*
 * Describes one media entry as a serializable bean: a path, a URL and three boolean flags, all
 * starting false, that nothing in the class keeps consistent with each other.
 */
package media;

import java.io.Serializable;

public class MediaItem implements Serializable {

    private String path;
    private String url;
    /**
     * Independent of path and url; setting either does not change it.
     */
    private boolean local;
    private boolean newAdded;
    private boolean selected;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public boolean isNewAdded() {
        return newAdded;
    }

    public void setNewAdded(boolean newAdded) {
        this.newAdded = newAdded;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
