package app.net.request.model;

/** A product of the shop: id, title, cover (price in cents), category and category id (pay point). */
public class ShopItem {
    private String id, title, cover, cate, cate_id;

    public ShopItem(String id, String title, String cover, String cate, String cate_id) {
        this.id = id;
        this.title = title;
        this.cover = cover;
        this.cate = cate;
        this.cate_id = cate_id;
    }

    public String getId() { return id; }

    public String getTitle() { return title; }

    public String getCover() { return cover; }

    public String getCate() { return cate; }

    public String getCate_id() { return cate_id; }
}
