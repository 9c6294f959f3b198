/*
 * Extends Resources but answers almost every lookup by forwarding to a separate base Resources.
 * The string and text getters are the exception. They first fetch a contact via
 * SettingProvider.getContact(context), and when one exists they resolve the id through
 * IndividuationManager with the contact's language type. Arrays, plurals and every other resource
 * type always come from the base. The superclass is built from the base's assets, metrics and
 * configuration, so methods not overridden here, such as newTheme(), run on the superclass state.
 */
package com.cybezo.base.wrapper;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.AnimRes;
import android.support.annotation.AnyRes;
import android.support.annotation.ArrayRes;
import android.support.annotation.BoolRes;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.FractionRes;
import android.support.annotation.IntegerRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.PluralsRes;
import android.support.annotation.RawRes;
import android.support.annotation.RequiresApi;
import android.support.annotation.StringRes;
import android.support.annotation.XmlRes;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.cybezo.base.IndividuationManager;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.user.UserInfo;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

public class CybezoResourcesWrapper extends Resources {

    /**
     * Target of every overridden lookup; assigned after the superclass constructor returns.
     */
    @NonNull
    private final Resources baseResources;
    /**
     * Used only for the SettingProvider contact lookup in the string and text getters.
     */
    private Context context;

    public CybezoResourcesWrapper(Context context, @NonNull Resources baseResources) {
        // The superclass takes a snapshot of the base's configuration and metrics here. Later base
        // updates reach callers only through the overrides of getConfiguration and
        // getDisplayMetrics.
        super(baseResources.getAssets(), baseResources.getDisplayMetrics(), baseResources.getConfiguration());
        this.context = context;
        this.baseResources = baseResources;
    }

    @Override
    public XmlResourceParser getAnimation(@AnimRes int id) throws NotFoundException {
        return baseResources.getAnimation(id);
    }

    @Override
    public boolean getBoolean(@BoolRes int id) throws NotFoundException {
        return baseResources.getBoolean(id);
    }

    @Override
    public int getColor(@ColorRes int id) throws NotFoundException {
        return baseResources.getColor(id);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public int getColor(@ColorRes int id, @Nullable Theme theme) throws NotFoundException {
        return baseResources.getColor(id, theme);
    }

    @Nullable
    @Override
    public ColorStateList getColorStateList(@ColorRes int id) throws NotFoundException {
        return baseResources.getColorStateList(id);
    }

    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public ColorStateList getColorStateList(@ColorRes int id, @Nullable Theme theme) throws NotFoundException {
        return baseResources.getColorStateList(id, theme);
    }

    @Override
    public Configuration getConfiguration() {
        // Returns the base's current configuration instead of the superclass snapshot, so a locale
        // change applied to the base is visible through this wrapper.
        return baseResources.getConfiguration();
    }

    @Override
    public float getDimension(@DimenRes int id) throws NotFoundException {
        return baseResources.getDimension(id);
    }

    @Override
    public int getDimensionPixelOffset(@DimenRes int id) throws NotFoundException {
        return baseResources.getDimensionPixelOffset(id);
    }

    @Override
    public int getDimensionPixelSize(@DimenRes int id) throws NotFoundException {
        return baseResources.getDimensionPixelSize(id);
    }

    @Override
    public DisplayMetrics getDisplayMetrics() {
        // Like getConfiguration, reads the base's live metrics rather than the values captured at
        // construction.
        return baseResources.getDisplayMetrics();
    }

    @Override
    public Drawable getDrawable(@DrawableRes int id) throws NotFoundException {

        Drawable d = baseResources.getDrawable(id);
        return d;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public Drawable getDrawable(@DrawableRes int id, @Nullable Theme theme) throws NotFoundException {
        // CybezoContextWrapper's probe calls this with a theme from this object's inherited
        // newTheme(). The theme is created on the superclass and then passed to the base for
        // loading.
        return baseResources.getDrawable(id, theme);
    }

    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    @Override
    public Drawable getDrawableForDensity(@DrawableRes int id, int density) {
        return baseResources.getDrawableForDensity(id, density);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public Drawable getDrawableForDensity(@DrawableRes int id, int density, @Nullable Theme theme) {
        return baseResources.getDrawableForDensity(id, density, theme);
    }

    @Override
    public float getFraction(@FractionRes int id, int base, int pbase) {
        return baseResources.getFraction(id, base, pbase);
    }

    @Override
    public int getIdentifier(String name, String defType, String defPackage) {
        // Identifier lookup goes to the base, so resolved ids match the ones the other forwarding
        // getters accept.
        return baseResources.getIdentifier(name, defType, defPackage);
    }

    @NonNull
    @Override
    public int[] getIntArray(@ArrayRes int id) throws NotFoundException {
        return baseResources.getIntArray(id);
    }

    @Override
    public int getInteger(@IntegerRes int id) throws NotFoundException {
        return baseResources.getInteger(id);
    }

    @Override
    public XmlResourceParser getLayout(@LayoutRes int id) throws NotFoundException {
        return baseResources.getLayout(id);
    }

    @Override
    public Movie getMovie(@RawRes int id) throws NotFoundException {
        return baseResources.getMovie(id);
    }

    @NonNull
    @Override
    public String getQuantityString(@PluralsRes int id, int quantity) throws NotFoundException {
        // Plural strings bypass the contact language path. They always resolve in the base's
        // configured locale, even when getString would pick a contact language.
        return baseResources.getQuantityString(id, quantity);
    }

    @NonNull
    @Override
    public String getQuantityString(@PluralsRes int id, int quantity, Object... formatArgs) throws NotFoundException {
        // Same as the overload above: formatting uses the base's plural rules and locale, with no
        // contact lookup.
        return baseResources.getQuantityString(id, quantity, formatArgs);
    }

    @NonNull
    @Override
    public CharSequence getQuantityText(@PluralsRes int id, int quantity) throws NotFoundException {
        return baseResources.getQuantityText(id, quantity);
    }

    @Override
    public String getResourceEntryName(@AnyRes int resid) throws NotFoundException {
        return baseResources.getResourceEntryName(resid);
    }

    @Override
    public String getResourceName(@AnyRes int resid) throws NotFoundException {
        return baseResources.getResourceName(resid);
    }

    @Override
    public String getResourcePackageName(@AnyRes int resid) throws NotFoundException {
        return baseResources.getResourcePackageName(resid);
    }

    @Override
    public String getResourceTypeName(@AnyRes int resid) throws NotFoundException {
        return baseResources.getResourceTypeName(resid);
    }

    /**
     * Looks up the contact on every call, so each string read pays for SettingProvider.getContact.
     * With no contact, this falls back to the base's locale.
     */
    @NonNull
    @Override
    public String getString(@StringRes int id) throws NotFoundException {
        UserInfo contact = SettingProvider.getContact(context);
        if (contact != null)
            return IndividuationManager.getString(baseResources, contact.getLanguageType(), id);
        else
            return baseResources.getString(id);
    }

    /**
     * Formatted variant of the contact routing above. Formatting with the contact's language is
     * delegated to IndividuationManager, not to the base.
     */
    @NonNull
    @Override
    public String getString(@StringRes int id, Object... formatArgs) throws NotFoundException {
        UserInfo contact = SettingProvider.getContact(context);
        if (contact != null)
            return IndividuationManager.getFormattedString(baseResources, contact.getLanguageType(), id, formatArgs);
        else
            return baseResources.getString(id, formatArgs);
    }

    @NonNull
    @Override
    public String[] getStringArray(@ArrayRes int id) throws NotFoundException {
        // String arrays never use the contact language, unlike single strings.
        return baseResources.getStringArray(id);
    }

    @NonNull
    @Override
    public CharSequence getText(@StringRes int id) throws NotFoundException {
        // Returns styled text via IndividuationManager when a contact exists. Without one, it
        // returns the base's text.
        UserInfo contact = SettingProvider.getContact(context);
        if (contact != null)
            return IndividuationManager.getText(baseResources, contact.getLanguageType(), id);
        else
            return baseResources.getText(id);

    }

    /**
     * No exception path appears here. The default is returned only when IndividuationManager
     * yields null, or when the base lookup returns def with no contact present.
     */
    @Override
    public CharSequence getText(@StringRes int id, CharSequence def) {
        UserInfo contact = SettingProvider.getContact(context);
        if (contact != null) {
            // Uses the single-argument IndividuationManager.getText, so def is not passed down and
            // only the null check below applies it.
            CharSequence charSequence = IndividuationManager.getText(baseResources, contact.getLanguageType(), id);
            if (charSequence == null)
                return def;
            else
                return charSequence;
        } else
            return baseResources.getText(id, def);

    }

    @NonNull
    @Override
    public CharSequence[] getTextArray(@ArrayRes int id) throws NotFoundException {
        // Text arrays, like string arrays, come straight from the base.
        return baseResources.getTextArray(id);
    }

    @Override
    public void getValue(@AnyRes int id, TypedValue outValue, boolean resolveRefs) throws NotFoundException {
        // Raw typed values are not language-routed, so string attributes resolved this way use the
        // base's locale.
        baseResources.getValue(id, outValue, resolveRefs);
    }

    @Override
    public void getValue(String name, TypedValue outValue, boolean resolveRefs) throws NotFoundException {
        baseResources.getValue(name, outValue, resolveRefs);
    }

    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    @Override
    public void getValueForDensity(@AnyRes int id, int density, TypedValue outValue, boolean resolveRefs) throws NotFoundException {
        baseResources.getValueForDensity(id, density, outValue, resolveRefs);
    }

    @Override
    public XmlResourceParser getXml(@XmlRes int id) throws NotFoundException {
        return baseResources.getXml(id);
    }


    @Override
    public TypedArray obtainAttributes(AttributeSet set, int[] attrs) {
        return baseResources.obtainAttributes(set, attrs);
    }

    @NonNull
    @Override
    public TypedArray obtainTypedArray(@ArrayRes int id) throws NotFoundException {
        return baseResources.obtainTypedArray(id);
    }

    @Override
    public InputStream openRawResource(@RawRes int id) throws NotFoundException {

        // The stream comes from the base, and the caller must close it.
        InputStream inputStream = baseResources.openRawResource(id);

        return inputStream;
    }

    @Override
    public InputStream openRawResource(@RawRes int id, TypedValue value) throws NotFoundException {
        InputStream inputStream = baseResources.openRawResource(id, value);
        return inputStream;
    }

    @Override
    public AssetFileDescriptor openRawResourceFd(@RawRes int id) throws NotFoundException {
        return baseResources.openRawResourceFd(id);
    }

    @Override
    public void parseBundleExtra(String tagName, AttributeSet attrs, Bundle outBundle) throws XmlPullParserException {
        baseResources.parseBundleExtra(tagName, attrs, outBundle);
    }

    @Override
    public void parseBundleExtras(XmlResourceParser parser, Bundle outBundle) throws XmlPullParserException, IOException {
        baseResources.parseBundleExtras(parser, outBundle);
    }

    /**
     * Forwards to the base and does not call super, so the superclass snapshot is never refreshed.
     * If the Resources constructor invokes this override, baseResources is still null at that
     * point, and the check skips forwarding.
     */
    @Deprecated
    @Override
    public void updateConfiguration(Configuration config, DisplayMetrics metrics) {
        if (baseResources != null)
            baseResources.updateConfiguration(config, metrics);
    }

}
