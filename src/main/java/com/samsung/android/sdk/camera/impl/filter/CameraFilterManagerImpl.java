package com.samsung.android.sdk.camera.impl.filter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Range;
import android.util.Xml;

import com.samsung.android.sdk.camera.filter.SCameraFilter;
import com.samsung.android.sdk.camera.filter.SCameraFilterInfo;
import com.samsung.android.sdk.camera.filter.SCameraFilterManager;
import com.samsung.android.sdk.camera.impl.internal.NativeProcessor;
import com.samsung.android.sdk.camera.impl.internal.Precondition;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CameraFilterManagerImpl extends SCameraFilterManager {
    private static final String TAG = "SEC_SDK/" + CameraFilterManagerImpl.class.getSimpleName();

    public static final String FILTER_PACKAGE = "com.samsung.android.provider.filterprovider";
    private static final String AUTHORITY = "com.samsung.android.provider.filterprovider/filters";
    private static final String FILTER_AUTHORITY = "com.samsung.android.provider.filterprovider/filters/include_deleted";
    private static final Uri BASE_URI = Uri.parse("content://" + AUTHORITY);
    private static final Uri FILTER_URI = Uri.parse("content://" + FILTER_AUTHORITY);

    private static final String FILTER_NAME = "name";
    private static final String FILE_NAME = "filename";
    private static final String FILTER_TYPE = "filter_type";
    private static final String PACKAGE_NAME = "package_name";

    /**
     * The column order here must match the INDEX_ constants below, because the cursor loops read
     * columns by position, not by name.
     */
    private static final String[] FILTER_PROJECTION =
            new String[] {
                    FILTER_NAME,
                    FILE_NAME,
                    FILTER_TYPE,
                    PACKAGE_NAME
            };

    /**
     * These are positions in FILTER_PROJECTION. Reordering the projection without updating them
     * makes the loops read the wrong column.
     */
    private static final int INDEX_FILTER_NAME = 0;
    private static final int INDEX_FILE_NAME = 1;
    private static final int INDEX_FILTER_TYPE = 2;
    private static final int INDEX_PACKAGE_NAME = 3;

    /* No Effect filter info */
    private static final int SI_KEY_FILTER_VALUE_GS_NO_EFFECT = 400;
    /**
     * This shared No Effect instance carries no filter context. findFilter does not hand it out;
     * it builds a fresh No Effect filter bound to mCameraFilterContext instead.
     */
    public static FilterImpl NO_EFFECT_FILTER =
            new FilterImpl(null, new FilterInfoImpl(FILTER_PACKAGE, "No Effect",
                    1, "internal://" + SI_KEY_FILTER_VALUE_GS_NO_EFFECT));

    private CameraFilterContextImpl mCameraFilterContext = null;

    private static final int MODE_INSERT = 1;
    private static final int MODE_FIND = 2;

    public CameraFilterManagerImpl(Context context) {
        super(context);

        // Each manager creates and initializes its own context here. Every FilterImpl that
        // findFilter returns shares it, and finalize deinitializes it.
        if (mCameraFilterContext == null) {
            mCameraFilterContext = new CameraFilterContextImpl();
            mCameraFilterContext.initialize();
        }
    }

    /**
     * Maps a textual type to the numeric string that the filter info and the type comparisons use.
     * "SINGLE" gives "1", while any other text or null gives "0", so Integer.parseInt on the
     * result cannot fail.
     */
    private String convertFilterType(String strFilterType) {
        int intFilterType = 0;

        if (strFilterType != null) {
            if (strFilterType.equals("SINGLE")) {
                intFilterType = 1;
            }
        }

        return String.valueOf(intFilterType);
    }

    /**
     * Returns null if either argument is null, or if no source has an entry with this exact
     * package and name. The built-in entry wins over the XML file, and the XML file wins over the
     * provider.
     */
    private SCameraFilter findFilter(String packageName, String filterName) {
        if (packageName == null || filterName == null) {
            return null;
        }

        /* No Effect filter is built in */
        if (packageName.equals(FILTER_PACKAGE) && filterName.equals("No Effect")) {
            FilterInfoImpl filterInfo = new FilterInfoImpl(FILTER_PACKAGE, "No Effect", 1, "internal://" + SI_KEY_FILTER_VALUE_GS_NO_EFFECT);
            return new FilterImpl(mCameraFilterContext, filterInfo);
        }

        /* check whether internal filter */
        try {
            // A parse or read failure in the XML file is only printed, so the search still falls
            // through to the provider.
            FilterInfoImpl filterInfo = processInternalEffect(null, MODE_FIND, packageName, filterName, null);
            if (filterInfo != null) {
                return new FilterImpl(mCameraFilterContext, filterInfo);
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        /* check whether external filter */
        Cursor filterCursor = null;
        try {
            // All rows are fetched with no selection, so matching happens in the loop below, one
            // row at a time.
            filterCursor = mContext.getContentResolver().query(FILTER_URI, FILTER_PROJECTION, null, null, null);

            if (filterCursor == null) {
                return null;
            }

            while (filterCursor.moveToNext()) {
                String strFilterName = filterCursor.getString(INDEX_FILTER_NAME);
                // A row whose name, filename or type is missing or holds the placeholder text is
                // skipped, and so is a row with an empty package.
                if (strFilterName == null || strFilterName.equals("Unnamed filter")) {
                    continue;
                }

                String strFileName = filterCursor.getString(INDEX_FILE_NAME);
                if (strFileName == null || strFileName.equals("Unnamed filter")) {
                    continue;
                }

                String strFilterType = filterCursor.getString(INDEX_FILTER_TYPE);
                if (strFilterType == null || strFilterType.equals("Unknown FilterType")) {
                    continue;
                }
                strFilterType = convertFilterType(strFilterType);

                String strPackageName = filterCursor.getString(INDEX_PACKAGE_NAME);
                if (strPackageName == null || strPackageName.isEmpty()) {
                    continue;
                }

                if (packageName.equals(strPackageName) && filterName.equals(strFilterName)) {
                    // The provider's filename column is prefixed with the package name plus one
                    // separator character. For example, package "com.x" (5 chars) and filename
                    // "com.x/f.flt" give "f.flt". A matching filename shorter than that prefix
                    // throws here, and the catch below then returns null.
                    strFileName = strFileName.substring((strPackageName.length() + 1));
                    FilterInfoImpl filterInfo = new FilterInfoImpl(strPackageName, strFilterName, Integer.parseInt(strFilterType), "external://" + strPackageName + "," + strFileName);
                    return new FilterImpl(mCameraFilterContext, filterInfo);
                }
            }
        } catch (Exception e) {
            // Any exception, such as a failing substring, gives null for the whole lookup. The
            // finally block still closes the cursor.
            e.printStackTrace();
            return null;
        } finally {
            if (filterCursor != null) {
                filterCursor.close();
            }
        }

        return null;
    }

    /**
     * Either argument can be null, and a null argument disables that filter. filterType is
     * compared as a string against convertFilterType output, so only "0" and "1" can ever match a
     * provider row.
     */
    private List<SCameraFilterInfo> loadFilter(String packageName, String filterType) {
        /* Add No Effect filter */
        ArrayList<SCameraFilterInfo> filterInfoList = new ArrayList<SCameraFilterInfo>();
        // No Effect is listed first, and only when the package filter is absent or equals
        // FILTER_PACKAGE and the type filter is absent or equals "1".
        if ((packageName == null || packageName.equals(FILTER_PACKAGE))
                && (filterType == null || filterType.equals(String.valueOf(1)))) {
            filterInfoList.add(new FilterInfoImpl(FILTER_PACKAGE, "No Effect", 1, "internal://" + SI_KEY_FILTER_VALUE_GS_NO_EFFECT));
        }

        /* check whether internal filter */
        try {
            // XML matches are appended in file order after No Effect. If parsing fails part way
            // through, the entries already added stay in the list.
            processInternalEffect(filterInfoList, MODE_INSERT, packageName, null, filterType);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        /* check whether external filter */
        Cursor filterCursor = null;
        try {
            filterCursor = mContext.getContentResolver().query(FILTER_URI, FILTER_PROJECTION, null, null, null);
            if (filterCursor == null) {
                return filterInfoList;
            }

            while (filterCursor.moveToNext()) {
                String strFilterName = filterCursor.getString(INDEX_FILTER_NAME);
                if (strFilterName == null || strFilterName.equals("Unnamed filter")) {
                    continue;
                }

                String strFileName = filterCursor.getString(INDEX_FILE_NAME);
                if (strFileName == null || strFileName.equals("Unnamed filter")) {
                    continue;
                }

                String strFilterType = filterCursor.getString(INDEX_FILTER_TYPE);
                if (strFilterType == null || strFilterType.equals("Unknown FilterType")) {
                    continue;
                }
                strFilterType = convertFilterType(strFilterType);

                // The type check comes after conversion. For example, getAvailableFilters(2)
                // passes "2", which matches no row, so no provider entries are added.
                if (filterType != null && !filterType.equals(strFilterType)) {
                    continue;
                }

                String strPackageName = filterCursor.getString(INDEX_PACKAGE_NAME);
                if (strPackageName == null || strPackageName.isEmpty()) {
                    continue;
                }

                if (packageName == null || packageName.equals(strPackageName)) {
                    // This strips the same package-plus-separator prefix as in findFilter. A
                    // filename shorter than that prefix throws, and the catch below ends the loop.
                    strFileName = strFileName.substring((strPackageName.length() + 1));

                    FilterInfoImpl filterInfo = new FilterInfoImpl(strPackageName, strFilterName, Integer.parseInt(strFilterType), "external://" + strPackageName + "," + strFileName);
                    filterInfoList.add(filterInfo);
                }
            }
        } catch (Exception e) {
            // An exception stops the scan at the failing row. The entries gathered before it are
            // still returned after the cursor is closed.
            e.printStackTrace();
        } finally {
            if (filterCursor != null) {
                filterCursor.close();
            }
        }

        return filterInfoList;
    }

    /**
     * In MODE_INSERT it appends every matching filter to filterInfoList and returns null. In
     * MODE_FIND it returns the first filter whose package and name both match, or null. Parse
     * exceptions propagate to the caller.
     */
    private FilterInfoImpl processInternalEffect(ArrayList<SCameraFilterInfo> filterInfoList, int mode, String packageName, String filterName, String filterType)
            throws IOException, XmlPullParserException {

        String fileName = "/system/cameradata/preloadfilters/internal_filter.xml";
        String strXml = "";

        if (mode == MODE_FIND && (packageName == null || filterName == null)) {
            return null;
        }

        if (mode == MODE_INSERT && filterInfoList == null) {
            return null;
        }

        BufferedReader bufferReader = null;
        try {
            StringBuilder builder = new StringBuilder();
            // The whole file is read into memory as UTF-8, and each line is rejoined with a
            // newline before parsing.
            bufferReader = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), "UTF-8"));

            String line;
            while ((line = bufferReader.readLine()) != null) {
                builder.append(line).append("\n");
            }
            bufferReader.close();
            strXml = builder.toString();
        } catch (IOException e) {
            if (bufferReader != null) {
                bufferReader.close();
            }
            strXml = "";
            e.printStackTrace();
        }

        if (strXml.equals("")) {
            return null;
        }

        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(new StringReader(strXml));
        parser.nextTag();
        // If the root element is not internal_filter, an XmlPullParserException propagates to the
        // caller.
        parser.require(XmlPullParser.START_TAG, null, "internal_filter");
        // readFilter and skip each leave the parser on the end tag of the element they consumed,
        // so the next END_TAG seen here is the root's own closing tag.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String tag = parser.getName();
            if (tag.equals("filter")) {
                FilterInfoImpl filterInfoImpl = readFilter(parser);
                // In insert mode, a null package or type argument matches every entry. The type is
                // compared as the decimal string of getType().
                if (mode == MODE_INSERT) {
                    if (filterInfoImpl != null
                            && (packageName == null || (packageName != null && packageName.equals(filterInfoImpl.getPackageName())))
                            && (filterType == null || (filterType != null && filterType.equals(String.valueOf(filterInfoImpl.getType()))))) {

                        filterInfoList.add(filterInfoImpl);
                    }
                } else {
                    // In find mode the scan stops at the first entry whose package and name both
                    // match. Later duplicates are never read.
                    if (filterInfoImpl != null && packageName.equals(filterInfoImpl.getPackageName()) && filterName.equals(filterInfoImpl.getName())) {
                        return filterInfoImpl;
                    }
                }
            } else {
                skip(parser);
            }
        }

        // Insert mode always ends here, because its results live in filterInfoList rather than in
        // the return value.
        return null;
    }

    /**
     * Reads one filter element, whose child tags may appear in any order, and skips unknown
     * children. It returns null when no name tag was found, or for the Beauty filter under the
     * native check below.
     */
    private FilterInfoImpl readFilter(XmlPullParser parser) throws IOException, XmlPullParserException {
        String strPackageName = null;
        String strFilterName = null;
        String strFilterType = null;
        String strIdentifier = null;

        parser.require(XmlPullParser.START_TAG, null, "filter");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String tag = parser.getName();
            if (tag.equals("package")) {
                strPackageName = readText(parser, "package");
            } else if (tag.equals("name")) {
                strFilterName = readText(parser, "name");
            } else if (tag.equals("type")) {
                strFilterType = readText(parser, "type");
            } else if (tag.equals("identifier")) {
                strIdentifier = readText(parser, "identifier");
            } else {
                skip(parser);
            }

        }

        if (strFilterName != null) {
            // The Beauty entry is dropped whenever NativeProcessor.checkCoreBaseLoaded() reports
            // false, so it is neither listed nor found.
            if (!NativeProcessor.checkCoreBaseLoaded() && strFilterName.equals("Beauty")) {
                return null;
            }

            // A type tag reading "SINGLE" becomes 1. Any other text, or a missing type tag,
            // becomes 0.
            strFilterType = convertFilterType(strFilterType);

            return new FilterInfoImpl(strPackageName, strFilterName, Integer.parseInt(strFilterType), "internal://" + strIdentifier);
        } else {
            return null;
        }
    }

    /**
     * Returns the element's text, or "" for an empty element. If the element contains a child
     * element, the final require throws.
     */
    private String readText(XmlPullParser parser, String strEqualTag) throws IOException, XmlPullParserException {
        String result = "";
        parser.require(XmlPullParser.START_TAG, null, strEqualTag);
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        parser.require(XmlPullParser.END_TAG, null, strEqualTag);
        return result;
    }

    /**
     * Consumes the current element and everything nested in it. For <a><b/></a> starting on a,
     * depth goes 1, 2, 1, 0, and the loop stops on a's end tag.
     */
    private void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    @Override
    public SCameraFilter createFilter(SCameraFilterInfo filterInfo) {
        // Only the package and name of the given info are used, so the info is looked up again
        // from the sources. The result is null when nothing matches.
        Precondition.checkNotNull(filterInfo, "filterInfo must not null");
        return findFilter(filterInfo.getPackageName(), filterInfo.getName());
    }

    @Override
    public SCameraFilter createFilter(String packageName, String filterName) {
        Precondition.checkNotNull(packageName, "packageName must not null");
        Precondition.checkNotNull(filterName, "filterName must not null");
        return findFilter(packageName, filterName);
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            if (mCameraFilterContext != null) {
                mCameraFilterContext.deinitialize();
            }
        } catch (IllegalStateException e) {
            // do nothing
        } finally {
            super.finalize();
        }
    }

    @Override
    public List<SCameraFilterInfo> getAvailableFilters() {
        // The list is rebuilt from all sources on every call, and callers cannot modify it.
        return Collections.unmodifiableList(loadFilter(null, null));
    }

    @Override
    public List<SCameraFilterInfo> getAvailableFilters(int filterType) {
        // The int is compared as its decimal string, so 1 becomes "1". Any value other than 0 or 1
        // can only ever match No Effect-free empty results from the XML and provider sources.
        return Collections.unmodifiableList(loadFilter(null, String.valueOf(filterType)));
    }

    @Override
    public List<SCameraFilterInfo> getAvailableFilters(String packageName) {
        Precondition.checkNotNull(packageName, "packageName must not null");

        return Collections.unmodifiableList(loadFilter(packageName, null));
    }

    @Override
    public List<SCameraFilterInfo> getAvailableFilters(String packageName, int filterType) {
        Precondition.checkNotNull(packageName, "packageName must not null");

        return Collections.unmodifiableList(loadFilter(packageName, String.valueOf(filterType)));
    }

    public static class FilterInfoImpl extends SCameraFilterInfo {
        private String mFilterIdentifier = "";

        FilterInfoImpl(String packageName, String name, int type, String identifier) {
            super(packageName, name, type);
            this.mFilterIdentifier = identifier;
        }

        public String getFilterIdentifier() {
            return mFilterIdentifier;
        }
    }

    /**
     * A filter bound to a shared filter context, whose adjustable parameters are set from its info
     * when it is constructed.
     */
    public static class FilterImpl extends SCameraFilter implements Cloneable {
        FilterImpl(CameraFilterContextImpl filterContextImpl, FilterInfoImpl filterInfoImpl) {
            super(filterInfoImpl);
            this.mFilterContext = filterContextImpl;
            initParameterInfo(filterInfoImpl);
        }

        private void initParameterInfo(FilterInfoImpl filterInfoImpl) {
            // Only filters from FILTER_PACKAGE get parameters, and only for the names below. Any
            // other filter has an empty parameter list.
            if (filterInfoImpl.getPackageName().equals(FILTER_PACKAGE)) {
                if (filterInfoImpl.getName().equals("Beauty")) {
                    mFilterParameterInfoList.add(new FilterParameterInfo("intensity",
                            new Range<Integer>(0, 4), 0));
                } else if (filterInfoImpl.getName().equals("Brightness")) {
                    mFilterParameterInfoList.add(new FilterParameterInfo("intensity",
                            new Range<Integer>(-100, 100), 0));
                } else if (filterInfoImpl.getName().equals("Contrast")) {
                    mFilterParameterInfoList.add(new FilterParameterInfo("intensity",
                            new Range<Integer>(-100, 100), 0));
                } else if (filterInfoImpl.getName().equals("Saturate")) {
                    mFilterParameterInfoList.add(new FilterParameterInfo("intensity",
                            new Range<Integer>(-100, 100), 0));
                } else if (filterInfoImpl.getName().equals("Temperature")) {
                    mFilterParameterInfoList.add(new FilterParameterInfo("intensity",
                            new Range<Integer>(-100, 100), 0));
                } else if (filterInfoImpl.getName().equals("Tint Control")) {
                    mFilterParameterInfoList.add(new FilterParameterInfo("intensity",
                            new Range<Integer>(-100, 100), 0));
                } else if (filterInfoImpl.getName().equals("Highlights and Shadows")) {
                    mFilterParameterInfoList.add(new FilterParameterInfo("highlight",
                            new Range<Integer>(-100, 100), 0));
                    mFilterParameterInfoList.add(new FilterParameterInfo("shadow",
                            new Range<Integer>(-100, 100), 0));
                }
            }

            // Every declared parameter starts at its default, which is 0 in each case above,
            // through setParameter. The stored parameter values therefore exist as soon as
            // construction finishes.
            if (mFilterParameterInfoList.size() > 0) {
                for (FilterParameterInfo paramInfo : mFilterParameterInfoList) {
                    setParameter(paramInfo.mParameterName, paramInfo.mParameterDefault);
                }
            }
        }

        @Override
        public FilterImpl clone() {
            try {
                FilterImpl filterClone = (FilterImpl) super.clone();
                this.mFilterParameterMap = (Hashtable<String, Integer>) filterClone.mFilterParameterMap.clone();
                this.mFilterParameterInfoList = (ArrayList<FilterParameterInfo>) filterClone.mFilterParameterInfoList
                        .clone();

                return filterClone;
            } catch (CloneNotSupportedException e) {
                // this should never happen
                throw new AssertionError();
            }
        }
    }
}
