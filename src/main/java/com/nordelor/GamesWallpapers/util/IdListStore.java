/*
 * Stores a list of integer ids in App.configStore as a single comma-separated string. Each add or
 * remove reads and parses the whole string, changes the list, and writes the whole string back.
 */
package com.nordelor.GamesWallpapers.util;

import com.nordelor.GamesWallpapers.App.App;

import java.util.ArrayList;
import java.util.List;

public class IdListStore {

    /**
     * The stored string must not be null, and every piece must parse as an int or
     * NumberFormatException is thrown; split drops the trailing empty piece, so "3,7," gives [3,
     * 7].
     */
    public static List<Integer> getIds() {
        List<Integer> ids;
        String listString = App.configStore.getFavorites();
        if (listString.isEmpty()) {
            ids = new ArrayList<>();
        } else {
            String[] idsString = listString.split(",");
            ids = new ArrayList<>();

            for (int i = 0; i < idsString.length; i++) {
                ids.add(Integer.parseInt(idsString[i]));
            }
        }
        return ids;
    }

    public static void saveIds(List<Integer> ids) {
        StringBuilder listString = new StringBuilder();

        // Every id gets a trailing comma, so [3, 7] is saved as "3,7," and an empty list as "".
        for (int i = 0; i < ids.size(); i++) {
            listString.append(ids.get(i)).append(",");
        }
        App.configStore.setFavorites(listString.toString());
    }

    public static boolean addId(Integer id) {//will return false if already exists and won't add
        boolean added = false;
        List<Integer> ids = getIds();

        if (!ids.contains(id)) {
            ids.add(id);
            saveIds(ids);
            added = true;
        }
        return added;
    }

    public static void clearIds() {
        App.configStore.setFavorites("");
    }

    public static boolean removeId(Integer id) {
        boolean removed = false;
        List<Integer> ids = getIds();

        if (ids.contains(id)) {
            // Passing an Integer selects List.remove(Object), so the value is removed, not the
            // element at that index.
            ids.remove(id);
            saveIds(ids);
            removed = true;
        }
        return removed;
    }
}
