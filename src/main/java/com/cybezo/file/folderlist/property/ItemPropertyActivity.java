/*
 * Shows the properties of one file or folder that arrives as a serialized BaseItem under the key
 * "item". onCreate finds every view and binds the passed item in brief mode: name, size,
 * description, storage and path. It then starts the icon load and asks ItemOperatorHelper for the
 * current folder or file record. When that record arrives, the views are rebound in full mode,
 * which adds the owner, creation and modification rows.
 */
package com.cybezo.file.folderlist.property;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.base.actionbar.ActionLayoutManager.Params;
import com.cybezo.base.actionbar.ActionLayoutManager.Params.Builder;
import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.baseutils.FileIconUtils;
import com.cybezo.base.baseutils.TimeUtils;
import com.cybezo.base.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.file.R;
import com.cybezo.file.folderlist.common.ItemOperatorHelper;
import com.cybezo.file.folderlist.common.ItemOperatorHelper.OnItemOperatorCallback;
import com.cybezo.model.item.ActionStatus.ActionType;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.space.SpaceLocation;

import java.io.Serializable;
import java.util.ArrayList;

public class ItemPropertyActivity extends BaseActionBarActivity {

    private ImageView icon;
    private TextView nameView;
    private TextView sizeView;
    private TextView ownerTitleView;
    private TextView ownerView;
    private TextView createTimeView;
    private TextView modifiedTimeView;
    private TextView descriptionView;
    /**
     * Holds the item from the intent or from restored state; the refreshed records from the load
     * callbacks are bound to the views but never stored here.
     */
    private BaseItem item;
    private LinearLayout modifiedLayout;
    private LinearLayout descriptionLayout;
    private LinearLayout storageLayout;
    private TextView storageView;

    private View pathView;
    /**
     * Created in onCreate, so bindItemInfo must not run before the holder exists, because it
     * always rebinds the path.
     */
    private PathViewHolder pathHolder;


    /**
     * Full-mode bind, used by the load callbacks once the current record arrives.
     */
    private void bindItem(BaseItem item) {
        bindItemInfo(item, false);
    }

    private void loadIcon(BaseItem item) {
        if (icon != null) {
            Context context = getContext();
            // Type icon that serves as the placeholder while a thumbnail loads, and as the final
            // image when no thumbnail applies.
            int defaultIcon = ImageLoaderHelper.getIconResId(FileIconUtils.getFileType(item));
            if (item instanceof FileItem && FileIconUtils.supportsThumbnail(context, item)) {
                ImageLoaderHelper.getInstance(getContext()).displayThumbnail(icon, ((FileItem) item).getFile_version_key(), item.id, defaultIcon);
            } else {
                // no thumbnail: drop any pending load and show the type icon
                ImageLoaderHelper.getInstance(context).cancelDisplay(icon);
                icon.setImageResource(defaultIcon);
            }
        }
    }

    @Override
    public String getPageName() {
        return ItemPropertyActivity.class.getSimpleName();
    }

    /**
     * Fills the views from item. Brief mode skips the owner, creation and modification rows, since
     * those need the full record. The description and storage rows are shown or hidden on every
     * call, and the path row is always rebound.
     */
    public void bindItemInfo(BaseItem item, boolean brief) {
        nameView.setText(item.name);
        sizeView.setText(SystemHelper.formatFileSize(item.size));
        if (!brief) {
            // The owner row has four cases. An external space with an enterprise shows the
            // enterprise name. An external space without one shows the owner's name plus the
            // personal-account label; a null owned_by gives only "(" + label + ")". An internal
            // space with a named department shows the department. Otherwise it shows the owner's
            // name, or an empty string when owned_by is null.
            SpaceLocation space = new SpaceLocation(item.full_space);
            if (space.isExternalSpace()) {
                if (space.spaceType.enterprise != null) {
                    ownerTitleView.setText(getString(R.string.belong_to_enterprise));
                    ownerView.setText(space.spaceType.enterprise.name);
                } else {
                    ownerTitleView.setText(getString(R.string.owner));
                    String owner = (item.owned_by == null ? "" : item.owned_by.getName()) + "(" + getString(R.string.personal_account) + ")";
                    ownerView.setText(owner);
                }
            } else {
                if (item.department != null && item.department.getName() != null) {
                    ownerTitleView.setText(getString(R.string.belong_to_department));
                    ownerView.setText(item.department.getName());
                } else {
                    ownerTitleView.setText(getString(R.string.owner));
                    String owner = item.owned_by == null ? "" : item.owned_by.getName();
                    ownerView.setText(owner);
                }
            }
        }
        if (!brief) {
            // Creation time followed by the creator's name in parentheses; the parentheses stay
            // empty when created_by is null.
            createTimeView.setText((TimeUtils.formatTime(getResources(), item.created_at) + " (" + (item.created_by == null ? "" : item.created_by.getName()) + ")"));
        }
        // The row appears only for the updated, created or deleted action types. This method only
        // ever makes it visible, so a later call whose status doesn't match leaves it as it was.
        if (!brief && item.action_status != null && (item.action_status.isType(ActionType.updated) || item.action_status.isType(ActionType.created) || item.action_status.isType(ActionType.deleted))) {
            modifiedLayout.setVisibility(View.VISIBLE);
            modifiedTimeView.setText(TimeUtils.formatTime(getResources(), item.action_status.action_time) + " (" + item.action_status.action_by.getName() + ")");
        }
        if (!TextUtils.isEmpty(item.description)) {
            descriptionLayout.setVisibility(View.VISIBLE);
            descriptionView.setText(item.description);
        } else {
            descriptionLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(item.storage)) {
            storageView.setText(item.storage);
            storageLayout.setVisibility(View.VISIBLE);
        } else {
            storageLayout.setVisibility(View.GONE);
        }
        // The full space comes first, then the path entries. For example, space S with path [A, B]
        // gives [S, A, B], and S is passed as the first argument.
        ArrayList<Serializable> paths = new ArrayList<>();
        paths.add(item.full_space);
        if (item.path != null) {
            paths.addAll(item.path);
        }
        pathHolder.bindPath(paths.get(0), paths);
    }

    @Override
    public boolean shouldLoadContent() {
        // Sets the action bar title and a close-labelled back button, and returns true every time.
        Builder params = Params.builder().title(getString(R.string.property)).backText(getString(R.string.close));
        getActionLayoutManager().setParams(params.build());
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        CybezoAnimationUtils.playExitAnimation(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_property);
        // A fresh start reads the item from the intent extra; a re-creation reads the copy that
        // onSaveInstanceState saved under the same key.
        item = (BaseItem) (savedInstanceState == null ? getIntent().getSerializableExtra("item") : savedInstanceState.getSerializable("item"));
        icon = (ImageView) findViewById(R.id.iv_item_icon);
        nameView = (TextView) findViewById(R.id.tv_item_name);
        sizeView = (TextView) findViewById(R.id.tv_item_size);
        ownerTitleView = (TextView) findViewById(R.id.tv_owner_title);
        ownerView = (TextView) findViewById(R.id.tv_item_owner);
        createTimeView = (TextView) findViewById(R.id.tv_create_time);
        modifiedTimeView = (TextView) findViewById(R.id.tv_modified_time);
        descriptionView = (TextView) findViewById(R.id.tv_description);
        modifiedLayout = (LinearLayout) findViewById(R.id.ll_modified);
        descriptionLayout = (LinearLayout) findViewById(R.id.ll_description);
        storageLayout = (LinearLayout) findViewById(R.id.ll_storage);
        storageView = (TextView) findViewById(R.id.tv_storage);

        pathView = findViewById(R.id.ll_path);
        //noinspection ResourceAsColor
        pathHolder = new PathViewHolder(this, pathView, -1, getResources().getColor(R.color.transparent), getResources().getColor(R.color.goto_path_clickable_text),
                getResources().getColor(R.color.goto_path_default_text), R.drawable.vector_arrow_route);
        pathHolder.setTitleLayout(R.layout.item_property_path);
        pathHolder.setClickAll(true);

        // The brief bind shows what the passed item already carries while the full record loads.
        bindItemInfo(item, true);
        loadIcon(item);
        // Folders and files are fetched through separate helper calls, each given the item's id
        // and trash flag.
        if (item.isFolder()) {
            ItemOperatorHelper.getInstance(getContext()).loadFolderFiltered(item.getId(), item.in_trash, new OnItemOperatorCallback<FolderItem>() {
                @Override
                public void onSuccess(final FolderItem folder) {
                    // runOnUiThread moves the view rebind onto the main thread, whichever thread
                    // delivers the callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bindItem(folder);
                        }
                    });
                }

                @Override
                public void onError(Exception e) {
                    handleException(e);
                }
            });
        } else {
            ItemOperatorHelper.getInstance(getContext()).loadFileFiltered(item.getId(), item.in_trash, new OnItemOperatorCallback<FileItem>() {
                @Override
                public void onSuccess(final FileItem file) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bindItem(file);
                        }
                    });
                }

                @Override
                public void onError(Exception e) {
                    handleException(e);
                }
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the passed item, not a refreshed record, under the key that onCreate reads on
        // re-creation.
        outState.putSerializable("item", item);
    }

}
