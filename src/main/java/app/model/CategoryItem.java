package app.model;

/**
 * One category of the content server's category_api.php answer.
 */
public class CategoryItem {
    public String id;
    public String name;
    public String image;

    /**
     * Fields hold the answer's strings as given; nothing is parsed or checked here.
     */
    public CategoryItem(String id, String name, String image) {
        this.id = id;
        this.name = name;
        this.image = image;
    }

    public String getId() {
        return id;
    }
}
