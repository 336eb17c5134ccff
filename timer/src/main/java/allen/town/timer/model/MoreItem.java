package allen.town.timer.model;

/** A row of the More tab: its title and the id its click is dispatched on. */
public class MoreItem {
    public String title, id;

    public MoreItem(String title, String id) {
        this.title = title;
        this.id = id;
    }
}
