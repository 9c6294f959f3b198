/*
 * Keeps the upload history: recently used upload locations and recently targeted files, both in
 * one SharedPreferences file. Every static helper and instance method goes through the private
 * ProviderSetting singleton, which stores JSON under "department_list", "folder_list" and
 * "newversion_upload". Locations are saved split into non-folder and folder lists of at most six
 * each and read back merged, newest first by timesamp. Files are read back only as far as
 * FileFolderService returns their stored ids. recordLocation and addItem remove an equal entry
 * before inserting at the front.
 */
package com.cybezo.file.upload.external.processor;

import android.content.Context;
import android.content.SharedPreferences;

import com.cybezo.ext.AppDebug;
import com.cybezo.ext.utils.CollectionUtils;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.SpaceType;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.coredata.FileFolderService;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.json.JSON;
import com.cybezo.model.sort.Sort;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.model.user.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ExtersionHistoryProcessor {

    /**
     * Takes at most size items in stored order, skipping nulls; a size of zero or less gives an
     * empty list.
     */
    public static List<FileItem> getRecentItems(Context context, int size) {
        List<FileItem> items = new ArrayList<>();
        List<FileItem> temps = ProviderSetting.getInstance(context).getItems();
        for (int i = 0; i < temps.size() && i < size; i++) {
            FileItem item = temps.get(i);
            if (item != null)
                items.add(item);
        }
        return items;
    }

    public static void clearHistory(Context context) {
        ProviderSetting.getInstance(context).clear();
    }

    public static void recordLocation(Context context, SpaceLocation location) {
        List<SpaceLocation> temps = ProviderSetting.getInstance(context).getLocations();
        // The caller's object itself is stamped, and this time is what the newest-first sort on
        // reading uses to put it first.
        location.timesamp=System.currentTimeMillis();
        if (temps == null) {
            temps = new ArrayList<SpaceLocation>();
            temps.add(location);
        } else {
            // Relies on SpaceLocation.equals, so an older equal entry is replaced by the newly
            // stamped one rather than duplicated.
            if (temps.contains(location))
                temps.remove(location);
            temps.add(0, location);
        }

        ProviderSetting.getInstance(context).saveLocations(temps);
    }

    public static void removeRecentItem(Context context, FileItem item) {
        ProviderSetting.getInstance(context).removeItem(item);
    }

    public static void removeRecentLocation(Context context, SpaceLocation location) {
        ProviderSetting.getInstance(context).removeLocation(location);
    }

    private Context context;

    public ExtersionHistoryProcessor(Context context) {
        this.context = context;
    }


    /**
     * Reads the stored locations, filters them, may pad with one extra entry, then sorts newest
     * first.
     */
    public List<SpaceLocation> getLocations(final SpaceLocation selectSpace, final int size, final boolean onlyFolder) {
        List<SpaceLocation> temps = ProviderSetting.getInstance(context).getLocations();
        CollectionUtils.filter(temps, new CollectionUtils.Filter<SpaceLocation>() {
            @Override
            public boolean accept(SpaceLocation location) {
                // Personal-space entries are dropped while the cached user's personal space is
                // closed.
                if (location.isPersionalSpace()) {
                    if (AppDataCache.getUserInfo().is_personal_space_closed()) {
                        return false;
                    }
                }
                // With onlyFolder set, only folder entries and personal-space entries survive;
                // without it, every entry left by the check above is kept.
                return !onlyFolder || location.isInFolder() || location.isPersionalSpace() ;
            }
        });
        UserInfo userInfo = SettingProvider.getContact(context);
        if (temps == null) {
            temps = new ArrayList<>();
        }
        // When fewer than size entries remain, one entry is added. For example, with size 6, three
        // stored entries, no selectSpace and an open personal space not yet listed, the personal
        // space is appended, giving four.
        if (temps.isEmpty() || temps.size() < size) {
            SpaceLocation lcoation = new SpaceLocation(new SpaceType(SpaceType.Type.personal_space));
            if (selectSpace == null && !userInfo.is_personal_space_closed() && !temps.contains(lcoation)) {
                temps.add(lcoation);
            } else if(selectSpace!=null){
                temps.add(selectSpace);
            }

        }
        // The padded entry is sorted by its own timesamp like any other entry, so it need not end
        // up last.
        Collections.sort(temps, new Sort(Sort.Type.time, Sort.Order.desc) {
            @Override
            protected long getTime(Object item) {
                SpaceLocation location = (SpaceLocation) item;
                if (location != null)
                    return location.timesamp;
                return 0;
            }
        });
        return temps;
    }

    public void recordItem(Context context, FileItem item) {
        ProviderSetting.getInstance(context).addItem(item);
    }

    /**
     * Singleton that owns every read and write of the history preferences file.
     */
    private static class ProviderSetting {
        private static ProviderSetting instance;
        private Context context;

        public ProviderSetting(Context context) {
            this.context = context;
        }

        static ProviderSetting getInstance(Context context) {
            if (instance == null) {
                // The application context is kept rather than the caller's, so the singleton does
                // not hold on to an Activity.
                instance = new ProviderSetting(context.getApplicationContext());
            }
            return instance;
        }

        private void saveLocations(List<SpaceLocation> temps) {
            SharedPreferences.Editor edit = context.getSharedPreferences
                    ("cybezo_extersion_setting", Context.MODE_PRIVATE).edit();
            // At most six department entries and six folder entries are kept
            List<SpaceLocation> department_list = new ArrayList<>();
            List<SpaceLocation> folder_list = new ArrayList<>();
            for (SpaceLocation item : temps) {
                int depart_count = department_list.size();
                int folder_count = folder_list.size();
                // Counts are read before each add, so the checks against 5 allow each list to grow
                // to six; the loop ends once both are full.
                if (depart_count > 5 && folder_count > 5) {
                    break;
                }
                if (!item.isInFolder() && depart_count <= 5 && !department_list.contains(item)) {
                    department_list.add(item);
                } else {
                    if (folder_count <= 5) {
                        if (!folder_list.contains(item)) {
                            folder_list.add(item);
                        }
                    }
                }

            }
            edit.putString("department_list", JSON.toJSONString(department_list));
            edit.putString("folder_list", JSON.toJSONString(folder_list));
            // commit writes synchronously, so a read that follows sees the new lists.
            edit.commit();

        }

        /**
         * Clears every key in the file, so both location and file histories are wiped; apply
         * writes in the background.
         */
        public void clear() {
            SharedPreferences.Editor edit = context.getSharedPreferences("cybezo_extersion_setting", Context.MODE_PRIVATE).edit();
            edit.clear();
            edit.apply();
        }

        /**
         * Rewrites only when the item was present, comparing by FileItem.equals.
         */
        public void removeItem(FileItem item) {
            List<FileItem> items = getItems();
            if (items.contains(item)) {
                items.remove(item);
                saveItems(items);
            }
        }

        /**
         * Always rewrites, so the per-list caps of six are applied again on every removal.
         */
        public void removeLocation(SpaceLocation loc) {
            List<SpaceLocation> items = getLocations();
            items.remove(loc);

            saveLocations(items);
        }

        public void saveItems(List<FileItem> items) {
            SharedPreferences.Editor edit = context.getSharedPreferences("cybezo_extersion_setting", Context.MODE_PRIVATE).edit();
            String json = JSON.toJSONString(items);
            edit.putString("newversion_upload", json);
            edit.commit();
        }

        /**
         * Each list is parsed on its own; a failure in one is logged and the other is still
         * returned.
         */
        public List<SpaceLocation> getLocations() {
            SharedPreferences sh = context.getSharedPreferences("cybezo_extersion_setting", Context.MODE_PRIVATE);
            String department_list = sh.getString("department_list", "[]");
            String folder_list = sh.getString("folder_list", "[]");
            List<SpaceLocation> items = new ArrayList<>();
            try {
                List<SpaceLocation> depart = JSON.parseArray(department_list, SpaceLocation.class);
                if (depart != null)
                    items.addAll(depart);
            } catch (Exception e) {
                AppDebug.logError(TAG, e.getMessage(), e);
            }
            try {
                List<SpaceLocation> folder = JSON.parseArray(folder_list, SpaceLocation.class);
                if (folder != null)
                    items.addAll(folder);
            } catch (Exception e) {
                AppDebug.logError(TAG, e.getMessage(), e);
            }
            // Newest first: for timesamps 100 and 200 with lhs at 100, the result is 1, so the 200
            // entry comes first.
            Collections.sort(items, new Comparator<SpaceLocation>() {
                @Override
                public int compare(SpaceLocation lhs, SpaceLocation rhs) {
                    // newest first
                    if (rhs.timesamp > lhs.timesamp) {
                        return 1;
                    }
                    return rhs.timesamp < lhs.timesamp ? -1 : 0;
                }
            });
            return items;
        }

        public void addItem(FileItem item) {
            List<FileItem> items = getItems();
            if (items == null || items.size() == 0) {
                items = new ArrayList<>();
                items.add(item);
            } else {
                if (items.contains(item))
                    items.remove(item);
                // The newest item goes to index 0, so getRecentItems returns the most recently
                // targeted files first.
                items.add(0, item);

            }
            saveItems(items);
        }

        /**
         * Any exception, including one caused by a missing or unreadable stored value, leaves the
         * empty list as the result.
         */
        public List<FileItem> getItems() {
            SharedPreferences sh = context.getSharedPreferences("cybezo_extersion_setting", Context.MODE_PRIVATE);
            String s = sh.getString("newversion_upload", null);
            ArrayList<FileItem> list = new ArrayList<>();
            try {
                List<FileItem> items = JSON.parseArray(s, FileItem.class);
                Long[] ids = new Long[items.size()];
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = items.get(i).id;
                }
                // Stored entries are only used for their ids; what is returned is whatever the
                // file service yields for those ids, with its current data and in its order.
                List<FileItem> onlines = FileFolderService.getInstance().queryByFileids(ids);
                list = new ArrayList<>(onlines);
            } catch (Exception e) {
                // nothing stored or unreadable: empty history
            }
            return list;
        }
    }

    /**
     * Tag used when logging parse failures.
     */
    static String TAG = "ExtersionHistoryProcessor";
}
