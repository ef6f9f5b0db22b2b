package com.gartevik.storelove.Model;

import java.util.ArrayList;

/**
 * Holds one category per index across six parallel lists. Index i lines up only if callers call
 * every setter exactly once per category, in the same order.
 */
public class ProductCategoriesModel {

    /**************************************** VARIABLE INITIALIZING *****************************************/
    // MODEL NAME->PRODUCT CATEGORIES MODEL
    // KEY NAMES->
    // term_id //product category id   -> integer arraylist
    // thumb //product category image -> string arraylist
    // name //product category name  -> string arraylist
    // slug //product category slug  -> string arraylist
    // category_parent   -> integer arraylist
    // post_count //total post count   -> integer arraylist
    private ArrayList<Integer>
            term_id = new ArrayList<>(),
            category_parent = new ArrayList<>(),
            post_count = new ArrayList<>();
    private ArrayList<String>
            thumb = new ArrayList<>(),
            name = new ArrayList<>(),
            slug = new ArrayList<>();
    /************************************************** END ***********************************************/

    /******************************************* PRODUCT CATEGORIES MODEL ********************************/
    public void setId(int id) {
        // Every setter appends; nothing here clears or replaces, so loading the same categories
        // twice duplicates them.
        term_id.add(id);
    }

    /**
     * The getters hand out the live lists, so changes made by the caller change this model.
     */
    public ArrayList<Integer> getId() {
        return term_id;
    }

    public void setThumb(String thumbnail) {
        thumb.add(thumbnail);
    }

    public ArrayList<String> getThumb() {
        return thumb;
    }

    public void setName(String cat_name) {
        name.add(cat_name);
    }

    public ArrayList<String> getName() {
        return name;
    }

    public void setSlug(String cat_slug) {
        slug.add(cat_slug);
    }

    public ArrayList<String> getSlug() {
        return slug;
    }

    public void setCategoryParent(int category_id) {
        category_parent.add(category_id);
    }

    public ArrayList<Integer> getCategoryParent() {
        return category_parent;
    }

    public void setPostCount(int count) {
        post_count.add(count);
    }

    public ArrayList<Integer> getPostCount() {
        return post_count;
    }
/***************************************************** END **********************************************/
}
