/*
 * Describes one entry in a favorites list, which is either a chat item with a title, thumbnail and
 * group flag, or a menu entry with an image resource and its id as title. Which kind it is follows
 * from the group field: the menu factory and the one-argument constructor leave it null, so isMenu
 * returns true, while newInstance always sets it. Equality and hashing use only the id, so two
 * items with the same id count as one in sets and list lookups.
 */
package com.telbeza.buzz.models;

import java.util.Objects;

public class FavoriteItem {
    public static String ID_SAFEBOX = "ID_SAFEBOX";
    public static String ID_CREATE_GROUP = "ID_CREATE_GROUP";
    public static String ID_NEW_CHAT_BTN = "ID_NEW_CHAT_BTN";
    public static String ID_USER_CIRCLE = "ID_USER_CIRCLE";
    public static String ID_GROUP = "ID_GROUP";
    public static String ID_NOFAVORITE = "ID_NOFAVORITE";
    private String id;
    private String title;
    private String thumbnail;
    /**
     * Null marks a menu entry; the chat factory stores true or false.
     */
    private Boolean group = null;
    private int imgResource;

    public FavoriteItem(String id) {
        this.id = id;
    }

    private FavoriteItem(String id, int imgResource){
        this.id = id;
        this.title = id;
        this.imgResource = imgResource;
    }

    private FavoriteItem(String id, String title, String thumbnail, boolean isGroup) {
        this.id = id;
        this.title = title;
        this.thumbnail = thumbnail;
        this.group = isGroup;
    }

    public static FavoriteItem newInstance(String id, String title, String thumbnail, boolean isGroup){
        return new FavoriteItem(id, title, thumbnail, isGroup);
    }

    public static FavoriteItem newInstanceForMenu(String id, int imgResource){
        return new FavoriteItem(id, imgResource);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FavoriteItem)) return false;
        FavoriteItem that = (FavoriteItem) o;
        return Objects.equals(id, that.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    public int getImgResource(){
        return imgResource;
    }

    public String getId() { return id; }

    public String getTitle() { return title; }

    public String getThumbnail() { return thumbnail; }

    /**
     * Returns null for menu entries, so callers unboxing it should check isMenu first.
     */
    public Boolean isGroup() { return group; }

    public boolean isMenu() { return group == null; }
}
