/*
 * Lets the user pick a phone country code from a list built from the bundled "country_code.json"
 * asset and returns the chosen code to the caller as the activity result. onPostCreate shows the
 * loading state and calls loadCountryCodeData. That call hands the asset parsing to TaskBuilder,
 * then sorts the countries by English name, groups them by first letter and sorts the section
 * letters. showCountryCodes then rebuilds the adapter items and the side letter bar on the UI
 * thread. titleElements is shared between showCountryCodes and the side bar listener, so a touched
 * letter can be turned into its header's adapter position.
 */
package com.cybezo.file.collab.invite;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.base.list.DividerElementDelegate;
import com.cybezo.base.list.TitleElement;
import com.cybezo.base.list.TitleElementDelegate;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.difflist.adapter.ListDelegationAdapter;
import com.cybezo.difflist.stickyheader.StickyLayoutManager;
import com.cybezo.file.R;
import com.cybezo.file.collab.model.CountryCode;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.sort.Sort;
import com.cybezo.widget.view.AssortView;
import com.cybezo.widget.view.CustomRefreshLayout;
import com.cybezo.widget.view.PageContainer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

public class CountryCodeSelectActivity extends BaseActionBarActivity {
    CustomRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    PageContainer pageContainer;
    AssortView sideBar;
    ListDelegationAdapter<Serializable> adapter;
    /**
     * Maps each section letter to the header element placed in the adapter items. The side bar
     * finds a position with indexOf on that same instance, so the map must be filled from the
     * exact objects passed to setItems.
     */
    final Map<String, TitleElement> titleElements = new HashMap<>();

    /**
     * Every letter in sectionList needs a list in maps, or addAll(null) throws a
     * NullPointerException. populateSections builds sectionList from the map's own keys, so this
     * always holds there. For sections ["A", "B"], items become [header A, A countries..., header
     * B, B countries...].
     */
    private void showCountryCodes(final List<String> sectionList, final Map<String, List<CountryCode>> maps) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cleared on every rebuild, so letters from an earlier load (for example before a
                // refresh) cannot point at headers no longer in the list.
                titleElements.clear();

                sideBar.setLetters(sectionList);

                List<Serializable> items = new ArrayList<>();
                int titleColorAccent = ContextCompat.getColor(CountryCodeSelectActivity.this, R.color.item_title_default);
                for (String section : sectionList) {
                    TitleElement titleElement = new TitleElement(ContextCompat.getColor(CountryCodeSelectActivity.this, R.color.page_background_default),
                            titleColorAccent, section);
                    titleElement.dividerVisible = false;
                    titleElements.put(section, titleElement);
                    items.add(titleElement);
                    items.addAll(maps.get(section));
                }
                adapter.setItems(items);
            }
        });
    }

    /**
     * Called from onPostCreate and from pull-to-refresh, and each call re-reads the whole asset
     * and replaces the list.
     */
    final void loadCountryCodeData() {
        TaskBuilder.getInstance().execute(new BaseProcessable<Map<String, CountryCode>>() {
            @Override
            protected Map<String, CountryCode> process(ProcessParam processParam) {
                return fetchCountryCodes(processParam);
            }

            @Override
            protected void onResult(ProcessParam processParam, Map<String, CountryCode> result) {
                populateSections(processParam, result);
            }

            protected Map<String, CountryCode> fetchCountryCodes(ProcessParam processParam) {
                return readCountryCodes();
            }

            // Countries are sorted before grouping, so each section's list keeps the English-name
            // order as countries are appended one by one.
            protected void populateSections(ProcessParam processParam, Map<String, CountryCode> result) {
                hideLoading();

                List<CountryCode> countries = new ArrayList<>();
                countries.addAll(result.values());
                // The comparator orders countries by the string getName returns, here the English
                // name set from the "en" array. A code with no "en" entry keeps whatever name
                // CountryCode holds by default.
                Collections.sort(countries, new Sort<CountryCode>(Sort.Type.name, Sort.Order.asc) {
                    @Override
                    protected String getName(CountryCode item) {
                        return getEnName(item);
                    }

                    protected String getEnName(CountryCode item) {
                        return item.getEnName();
                    }
                }.getComparator());

                Map<String, List<CountryCode>> contents = new HashMap<>();
                List<String> sectionList = new ArrayList<>();

                for (CountryCode country : countries) {
                    String section = country.getFirstLetter();
                    List<CountryCode> list = contents.get(section);
                    if (list == null) {
                        list = new ArrayList<>();
                        contents.put(section, list);
                    }
                    // The contains check skips a country already in its section, judged by
                    // CountryCode.equals.
                    if (!list.contains(country)) {
                        list.add(country);
                    }
                }
                // HashMap key order is unspecified, so the section letters must be sorted before
                // they are shown.
                sectionList.addAll(contents.keySet());

                Collections.sort(sectionList, new Sort<String>(Sort.Type.name, Sort.Order.asc) {
                    @Override
                    protected String getName(String item) {
                        return toKey(item);
                    }

                    protected String toKey(String item) {
                        return item;
                    }
                }.getComparator());

                showCountryCodes(sectionList, contents);
            }
        });
    }

    /**
     * Expects a JSON object holding arrays "zh-CN", "en" and "zh-TW", whose elements carry "code"
     * and "name". On IOException it logs the error and returns whatever was built, possibly an
     * empty map. A missing key or an element of the wrong shape throws an unchecked Gson or
     * null-pointer exception instead.
     */
    final Map<String, CountryCode> readCountryCodes() {
        Map<String, CountryCode> countryCodeMap = new HashMap<>();
        try {
            InputStreamReader isr = new InputStreamReader(getAssets().open("country_code.json"));
            JsonParser jsonParser = new JsonParser();
            JsonObject object = jsonParser.parse(isr).getAsJsonObject();
            // The zh-CN list defines the set of codes; the other lists only add names to known codes
            JsonArray zhCnArray = object.get("zh-CN").getAsJsonArray();
            for (int i = 0; i < zhCnArray.size(); ++i) {
                JsonObject item = zhCnArray.get(i).getAsJsonObject();
                String code = item.get("code").getAsString();

                CountryCode countryCode = new CountryCode(code);
                countryCode.setCnName(item.get("name").getAsString());

                // If "zh-CN" repeats a code, the later entry replaces the earlier one in the map.
                countryCodeMap.put(code, countryCode);
            }

            JsonArray enUsArray = object.get("en").getAsJsonArray();
            for (int i = 0; i < enUsArray.size(); ++i) {
                JsonObject item = enUsArray.get(i).getAsJsonObject();
                // Example: an "en" entry with code "1" sets the English name only when "zh-CN"
                // already created code "1". Entries for unknown codes are ignored.
                CountryCode countryCode = countryCodeMap.get(item.get("code").getAsString());
                if (countryCode != null) {
                    countryCode.setEnName(item.get("name").getAsString());
                }
            }

            JsonArray hantArray = object.get("zh-TW").getAsJsonArray();
            for (int i = 0; i < hantArray.size(); ++i) {
                JsonObject item = hantArray.get(i).getAsJsonObject();
                CountryCode countryCode = countryCodeMap.get(item.get("code").getAsString());
                if (countryCode != null) {
                    countryCode.setTwName(item.get("name").getAsString());
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return countryCodeMap;
    }

    @Override
    public String getPageName() {
        return CountryCodeSelectActivity.class.getSimpleName();
    }

    @Override
    public boolean shouldLoadContent() {
        // Sets the action bar title before the base class goes on to load content.
        getActionLayoutManager().setParams(
                ActionLayoutManager.Params.builder()
                        .title(getString(R.string.select_countries_and_regions))
                        .build()
        );
        return true;
    }

    /**
     * Touches views directly, so it must run on the UI thread; both callers are lifecycle methods.
     * hideLoading posts through runOnUiThread, so it can be called from the task result callback.
     */
    void showLoading() {
        pageContainer.setIsLoading(true);
        recyclerView.setVisibility(View.GONE);
    }

    void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pageContainer.setIsLoading(false);
                recyclerView.setVisibility(View.VISIBLE);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_code_select);
        refreshLayout = (CustomRefreshLayout) findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        pageContainer = (PageContainer) findViewById(R.id.page_content);
        sideBar = (AssortView) findViewById(R.id.sideBar);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCountryCodeData();
            }
        });
        adapter = new ListDelegationAdapter<>();
        // The layout manager is given the adapter as well as the context.
        StickyLayoutManager mLayoutManager = new StickyLayoutManager(getContext(), adapter);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new ListDividerItemDecoration(this));
        CountryCodeItemDelegate itemDelegate = new CountryCodeItemDelegate(this);
        // The selected code string goes back under the extra "ChangeResult" with RESULT_OK, and
        // the activity closes at once.
        itemDelegate.setOnItemClickListener(new ListAdapterDelegate.PositionClickListener<CountryCode>() {
            @Override
            public void onItemClickListener(int position, CountryCode data) {
                Intent intent = new Intent();
                intent.putExtra("ChangeResult", data.getCode());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // The items list mixes CountryCode and TitleElement objects. Each is drawn by the delegate
        // whose item class matches it.
        adapter.addDelegate(itemDelegate);
        adapter.addDelegate(new TitleElementDelegate(this));
        adapter.addDelegate(new DividerElementDelegate(CountryCodeSelectActivity.this));
        recyclerView.setAdapter(adapter);
        sideBar.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
            @Override
            public void onLetterSelected(String s) {
                // A letter with no current header gives null here. indexOf then returns -1 unless
                // the list holds a null, and the guard below skips the scroll.
                TitleElement titleElement = titleElements.get(s);
                int position = adapter.getItems().indexOf(titleElement);
                if (position >= 0) {
                    recyclerView.scrollToPosition(position);
                }
            }

            @Override
            public void onRelease() {

            }
        });
        showLoading();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Loading starts here, after onCreate has created the adapter and bound all views that the
        // result callbacks use.
        showLoading();
        loadCountryCodeData();
    }

    /**
     * Renders CountryCode rows. The locale string is read once at construction, so a locale change
     * only shows after the activity is recreated. One divider drawable instance is shared by every
     * holder it binds.
     */
    static class CountryCodeItemDelegate extends ListAdapterDelegate<CountryCode> {
        private Context context;
        private String locale;
        private LayoutInflater inflater;
        private Drawable divider;

        public CountryCodeItemDelegate(Context context) {
            super();
            this.context = context;
            this.locale = SettingProvider.localeToString(AppDataCache.getLocale());
            inflater = LayoutInflater.from(context);
            divider = ContextCompat.getDrawable(context, R.drawable.item_divider_default_v2);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            return new ViewHolder(inflater.inflate(R.layout.country_code_item_layout, parent, false));
        }

        @Override
        protected Class getItemClass() {
            return CountryCode.class;
        }

        @Override
        protected void onBindViewHolder(@NonNull CountryCode item, int position, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull List<Object> payloads) {
            ViewHolder vh = (ViewHolder) viewHolder;
            vh.bind(item, locale);
            // The divider is set on every bind because holders are recycled between rows.
            vh.setDivider(divider);
        }

        static class ViewHolder extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {
            private TextView nameView;
            private TextView codeView;

            private Drawable divider;

            public ViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.name);
                codeView = (TextView) itemView.findViewById(R.id.code);
            }

            /**
             * ListDividerItemDecoration asks the holder for its divider, and this holder returns
             * the same drawable for any position.
             */
            @Override
            public Drawable getDividerDrawable(int position) {
                return divider;
            }

            public void setDivider(Drawable divider) {
                this.divider = divider;
            }

            /**
             * The name shown depends on the locale string passed to getName. The code is prefixed
             * with "+", so code "44" displays as "+44".
             */
            public void bind(CountryCode item, String locale) {
                nameView.setText(item.getName(locale));
                codeView.setText("+" + item.getCode());
            }
        }
    }
}
