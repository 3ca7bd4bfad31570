package in.zensanex.esanjeevaniopd.utils;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Adapter over an ordered map that shows each entry's value in a TextView and filters entries by a
 * prefix. Positions follow the map's insertion order.
 */
public class LinkedHashMapAdapter<K, V> extends BaseAdapter implements Filterable{
    /**
     * Contains the entries that represent the data of this adapter.
     */
    private LinkedHashMap<K, V> mMapData;
    private LayoutInflater mInflater;
    private Context mContext;

    /**
     * If the inflated resource is not a TextView, {@link #mFieldId} is used to
     * find a TextView inside the inflated views hierarchy. This field must
     * contain the identifier that matches the one defined in the resource file.
     */
    private int mFieldId = 0;

    /**
     * The resource indicating what views to inflate to display the content of
     * this adapter.
     */
    private int mResource;

    /**
     * The resource indicating what views to inflate to display the content of
     * this adapter in a drop down widget.
     */
    private int mDropDownResource;

    /**
     * Indicates whether or not {@link #notifyDataSetChanged()} must be called
     * whenever {@link #put(Object, Object)}, {@link #remove(Object)} or
     * {@link #clear()} is called.
     */
    private boolean mNotifyOnChange = true;
    /**
     * The unfiltered entries. The first filtering creates this map; from then on put, remove and
     * clear change it and not mMapData, and the shown rows change only when a filter result is
     * published.
     */
    private LinkedHashMap<K, V> mOriginalMapData;
    private LinkedHashMapAdapter<K, V>.MapFilter mFilter;
    private final Object mLock = new Object();
    /**
     * Bit flags that can be combined, for example FLAG_FILTER_ON_KEY | FLAG_FILTER_ON_VALUE gives
     * 0x03. The filter reads them on every run, so setFlags applies to the next filtering.
     */
    private int mFlags = FLAG_FILTER_ON_KEY;

    public static final int FLAG_FILTER_ON_KEY = 0x01;
    public static final int FLAG_FILTER_ON_VALUE = 0x02;
    public static final int FLAG_FILTER_RESULT_USE_VALUE = 0x04;


    public LinkedHashMapAdapter(Context context, int resource){
        init(context, resource, 0, new LinkedHashMap<K, V>(), FLAG_FILTER_ON_KEY);
    }

    public LinkedHashMapAdapter(Context context, int resource, LinkedHashMap<K, V> mapData){
        init(context, resource, 0, mapData, FLAG_FILTER_ON_KEY);
    }

    public LinkedHashMapAdapter(Context context, int resource, int textViewResourceId, LinkedHashMap<K, V> mapData){
        init(context, resource, textViewResourceId, mapData, FLAG_FILTER_ON_KEY);
    }

    public LinkedHashMapAdapter(Context context, int resource, int flags){
        init(context, resource, 0, new LinkedHashMap<K, V>(), flags);
    }

    public LinkedHashMapAdapter(Context context, int resource, int textViewResourceId, int flags){
        init(context, resource, textViewResourceId, new LinkedHashMap<K, V>(), flags);
    }

    public LinkedHashMapAdapter(Context context, int resource, LinkedHashMap<K, V> mapData, int flags){
        init(context, resource, 0, mapData, flags);
    }

    public LinkedHashMapAdapter(Context context, int resource, int textViewResourceId, LinkedHashMap<K, V> mapData, int flags){
        init(context, resource, textViewResourceId, mapData, flags);
    }

    /**
     * mapData is held by reference as the shown data; the first filtering copies it as the
     * unfiltered set. A null mapData throws at first use. The drop-down layout starts as the same
     * resource as the main layout.
     */
    private void init(Context context,int resource, int textViewResourceId, LinkedHashMap<K, V> mapData, int flags){
        this.mContext = context;
        this.mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mDropDownResource = resource;
        this.mResource = resource;
        this.mMapData = mapData;
        mFieldId = textViewResourceId;
        mFlags = flags;
    }

    /**
     * Returns the value the key had before, or null. The write goes under mLock because filtering
     * copies the same map from another thread.
     */
    public V put(K key, V value) {
        V retVal = null;
        synchronized (mLock) {
            if (mOriginalMapData != null) {
                retVal = mOriginalMapData.put(key, value);
            } else {
                retVal = mMapData.put(key, value);
            }
        }
        if (mNotifyOnChange) notifyDataSetChanged();
        return retVal;
    }

    public V remove(K key) {
        V retVal = null;
        synchronized (mLock) {
            if (mOriginalMapData != null) {
                retVal = mOriginalMapData.remove(key);
            } else {
                retVal = mMapData.remove(key);
            }
        }
        if (mNotifyOnChange) notifyDataSetChanged();
        return retVal;
    }

    /**
     * Reads the shown map, so after filtering this only finds entries that passed the last filter.
     */
    public V get(K key) {
        V retVal = null;
        synchronized (mLock) {
            retVal = mMapData.get(key);
        }
        return retVal;
    }

    public boolean containsValue(V value) {
        boolean retVal = false;
        synchronized (mLock) {
            retVal = mMapData.containsValue(value);
        }
        return retVal;
    }

    public void clear() {
        synchronized (mLock) {
            if (mOriginalMapData != null) {
                mOriginalMapData.clear();
            } else {
                mMapData.clear();
            }
        }
        if (mNotifyOnChange) notifyDataSetChanged();
    }
    /**
     * Every notification turns change notification back on. A setNotifyOnChange(false) therefore
     * lasts only until the next notify.
     */
    public void notifyDataSetChanged(){
        super.notifyDataSetChanged();
        mNotifyOnChange = true;
    }

    public void setNotifyOnChange(boolean notifyOnChange){
        this.mNotifyOnChange = notifyOnChange;
    }

    public Context getContext(){
        return this.mContext;
    }

    @Override
    public int getCount(){
        return mMapData.entrySet().size();
    }

    /**
     * Walks the map in insertion order, so each call costs time in proportion to the position.
     * Returns null when the position is negative or not below getCount().
     */
    public Map.Entry<K, V> getItem(int position){
        int counter = 0;
        for(Map.Entry<K, V> entry : mMapData.entrySet()){
            if(counter++ == position){
                return entry;
            }
        }
        return null;
    }

    @Override
    public long getItemId(int position){
        Map.Entry<K, V> item = getItem(position);
        // Map.Entry.hashCode is the key hash XOR the value hash, so two entries can share an id. A
        // missing position gives 0.
        return (item == null) ? 0:item.hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        return createViewFromResource(position, convertView, parent, mResource);
    }

    /**
     * A null convertView means a new view is inflated; otherwise the recycled view is reused. A
     * field id of 0 means the inflated root itself must be the TextView. A wrong view type is
     * rethrown as IllegalStateException.
     */
    private View createViewFromResource(int position, View convertView, ViewGroup parent, int resource){
        View view;
        TextView text;

        if(convertView == null){
            view = mInflater.inflate(resource, parent, false);
        }else{
            view = convertView;
        }

        try{
            if(mFieldId == 0){
                text = (TextView)view;
            }else{
                text = (TextView)view.findViewById(mFieldId);
            }
        }catch(ClassCastException e){
            Log.e("ArrayAdapter", "You must supply a resource ID for a TextView");
            throw new IllegalStateException(
                    "ArrayAdapter requires the resource ID to be a TextView", e);
        }

        Map.Entry<K, V> item = getItem(position);
        if(item.getValue() instanceof CharSequence){
            text.setText((CharSequence)item.getValue());
        }else {
            text.setText(item.getValue().toString());
        }

        return view;
    }

    /**
     * <p>Sets the layout resource to create the drop down views.</p>
     *
     * @param resource the layout resource defining the drop down views
     * @see #getDropDownView(int, android.view.View, android.view.ViewGroup)
     */
    public void setDropDownViewResource(int resource) {
        this.mDropDownResource = resource;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(position, convertView, parent, mDropDownResource);
    }

    /**
     * <p>A map filter constrains the content of the adapter with a prefix.
     * Each entry whose key and/or value (depending on the flags) neither
     * starts with the supplied prefix nor has a word starting with it
     * is removed from the list.</p>
     */
    private class MapFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            if (mOriginalMapData == null) {
                synchronized (mLock) {
                    mOriginalMapData = new LinkedHashMap<K, V>(mMapData);
                }
            }

            // A null or empty prefix returns a copy of every unfiltered entry.
            if (prefix == null || prefix.length() == 0) {
                LinkedHashMap<K, V> list;
                synchronized (mLock) {
                    list = new LinkedHashMap<K, V>(mOriginalMapData);
                }
                results.values = list;
                results.count = list.size();
            } else {
                // Key, value and prefix are all lower-cased with the default locale, so matching
                // ignores case. A null key or value throws NullPointerException at toString.
                String prefixString = prefix.toString().toLowerCase();

                LinkedHashMap<K, V> values;
                synchronized (mLock) {
                    values = new LinkedHashMap<K, V>(mOriginalMapData);
                }

                LinkedHashMap<K, V> newValues = new LinkedHashMap<K, V>();
                for(Map.Entry<K, V> value : values.entrySet()){
                    K key = value.getKey();
                    String valueText = key.toString().toLowerCase();
                    V saveValue = value.getValue();
                    String valString = value.getValue().toString().toLowerCase();

                    boolean assigned = false;
                    // First match against the whole, non-splitted key
                    if((mFlags & FLAG_FILTER_ON_KEY) == FLAG_FILTER_ON_KEY) {
                        if (valueText.startsWith(prefixString)) {
                            assigned = true;
                        } else {
                            // Otherwise match against each space-separated word
                            final String[] words = valueText.split(" ");
                            for (String word : words) {
                                if (word.startsWith(prefixString)) {
                                    assigned = true;
                                    break;
                                }
                            }
                        }
                    }

                    // Key and value matches are combined with OR. With neither flag set, no entry
                    // matches a non-empty prefix.
                    if((mFlags & FLAG_FILTER_ON_VALUE) == FLAG_FILTER_ON_VALUE){
                        if (valString.startsWith(prefixString)) {
                            assigned = true;
                        } else {
                            // Otherwise match against each space-separated word
                            final String[] words = valString.split(" ");
                            for (String word : words) {
                                if (word.startsWith(prefixString)) {
                                    assigned = true;
                                    break;
                                }
                            }
                        }
                    }
                    if(assigned){
                        newValues.put(key, saveValue);
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // The chosen side must be a CharSequence, or the cast throws ClassCastException.
            // FLAG_FILTER_RESULT_USE_VALUE picks the value; otherwise the key is used.
            Map.Entry<K, V> entry = (Map.Entry<K, V>)resultValue;
            return (CharSequence)(((mFlags & FLAG_FILTER_RESULT_USE_VALUE) == FLAG_FILTER_RESULT_USE_VALUE)? entry.getValue() : entry.getKey());
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread and replaces the shown map with the filtered copy. An empty
            // result invalidates the list instead of only notifying it of a change.
            mMapData = (LinkedHashMap<K, V>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new MapFilter();
        }
        return mFilter;
    }

    public void setFlags(int flag){
        this.mFlags = flag;
    }
    
    

}
