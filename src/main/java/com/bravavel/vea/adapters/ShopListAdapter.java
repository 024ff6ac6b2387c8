/*
 * Backs a list of ShopList rows, each with a checkbox, a name and an arrow that opens that list in
 * a new ShopListFragment. Checkbox events write the state into the ShopList and keep a running
 * count that is passed to the owning fragment; removeCheckedItems and recountCheckedItems reset
 * that count. Row ids come from mIdMap, rebuilt by add and removeCheckedItems, which lets the list
 * keep rows apart when moveItem reorders them.
 */
package com.bravavel.vea.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nhaarman.listviewanimations.ArrayAdapter;
import com.bravavel.vea.R;
import com.bravavel.vea.activities.MainActivity;
import com.bravavel.vea.fragments.ShopListFragment;
import com.bravavel.vea.model.ShopList;
import com.bravavel.vea.utils.App;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ShopListAdapter extends ArrayAdapter<ShopList> {

    protected Activity mContext;
    /**
     * Maps each list to its index when the map was last built; moveItem does not rebuild it, so a
     * moved list keeps its id until the next add or removal.
     */
    HashMap<ShopList, Integer> mIdMap = new HashMap<ShopList, Integer>();
    /**
     * Kept between 0 and the item count by the checkbox listener.
     */
    private int checkedItemsCount = 0;
    final  int INVALID_ID = -1;
    private ShopList lastCheckedShopList;

    private ShopListFragment shopFragment;

    public ShopListAdapter( Activity context, List<ShopList> shopLists, ShopListFragment shopFragment){
        super(shopLists);
        buildHash(shopLists);
        this.mContext = context;
        this.shopFragment = shopFragment;
    }

    private void buildHash(List<ShopList> shopLists)
    {
        mIdMap.clear();
        int counter = 0;
        // Example: lists [A, B, C] get ids 0, 1 and 2.
        for (ShopList shopList : shopLists) {
            mIdMap.put(shopList, counter);
            counter++;
        }
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent){

        ShopList shopList = getItem(position);

        Tracker t = App.getInstance().getDefaultTracker();

        // Sent on each getView call, with the row position rather than a list id.
        t.send(new HitBuilders.EventBuilder()
                .setCategory("Lista de compras")
                .setAction("Visto: " + position)
                .build());

        t.send(new HitBuilders.ScreenViewBuilder().build());

        if (convertView == null){
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.cell_shop, parent, false);
        }

        setView(shopList, convertView, position);
        return convertView;
    }


    public View setView(final ShopList shopList, View cellLayout, final int position){

        CheckBox checkBox = (CheckBox)cellLayout.findViewById(R.id.checkBox);
        TextView shopListName = (TextView) cellLayout.findViewById(R.id.text);
        ImageView arrowImage = (ImageView) cellLayout.findViewById(R.id.image);

        shopListName.setText(shopList.getName());
        shopListName.setFocusable(false);

        arrowImage.setImageResource(R.drawable.shop_flechaingresaralista);

        // The arrow is hidden while the owning fragment reports isSelected.
        if (shopFragment.isSelected())
            arrowImage.setVisibility(View.GONE);
        else
            arrowImage.setVisibility(View.VISIBLE);

        // The recycled cell's listener is removed first, so that setting the state for this list
        // does not change the list the cell showed before.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(shopList.isChecked());
        // A new listener is attached on every bind.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                // Stored in the model so a recycled cell shows the right state at its next bind.
                shopList.setChecked(b);

                if (b){
                    checkedItemsCount++;
                    lastCheckedShopList = shopList;
                }else{
                    checkedItemsCount--;
                }

                int itemCount = ShopListAdapter.this.getItems().size();

                // The count is clamped rather than trusted: a burst of unchecks cannot take it
                // below zero, and with 3 lists it never goes above 3.
                if (checkedItemsCount < 0){
                    checkedItemsCount = 0;
                }

                if (checkedItemsCount > itemCount){
                    checkedItemsCount = itemCount;
                }

                shopFragment.notifyCheckedItemsChanged(checkedItemsCount);

             }
         });


        arrowImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Uses the position captured at this bind; the listener is replaced on each
                    // bind, so it matches the row the cell shows.
                    arrowPressed(position);
            }
        });

        return cellLayout;
    }

    @Override
    public long getItemId(int position){

        // Positions outside the map give INVALID_ID, which is -1.
        if (position < 0 || position >= mIdMap.size()) {
            return INVALID_ID;
        }
        ShopList item = getItem(position);

        return (item==null || this.mIdMap==null) ?  INVALID_ID : mIdMap.get(item);
    }

    @Override
    public boolean hasStableIds(){
        return true;
    }

    public void moveItem(final ShopList shopList, final int newIndex){
        if (getCount() == 0)
            return;

        // newIndex counts in the list after removal: moving A to 2 in [A, B, C] gives [B, C, A].
        getItems().remove(shopList);
        getItems().add(newIndex, shopList);
        notifyDataSetChanged();
    }


    @Override
    public  boolean add(final ShopList shopList){
        boolean res = super.add(shopList);
        // Rebuilding numbers every list by its current order, so the new list gets an id and lists
        // moved earlier get new ones.
        buildHash(getItems());
        return res;
    }

    public void removeCheckedItems(){

        // Removal goes through the iterator, so the list can shrink during the loop without a
        // ConcurrentModificationException.
        Iterator<ShopList> iter = getItems().iterator();


        while (iter.hasNext()){

            ShopList sl = iter.next();

            if(sl.isChecked()){
                iter.remove();
            }
        }

        // No checked lists remain, so the count starts again from zero.
        checkedItemsCount = 0;
        shopFragment.notifyCheckedItemsChanged(checkedItemsCount);

        buildHash(getItems());
        notifyDataSetChanged();
    }

    /**
     * Counts the checked lists again after they changed with no checkbox event (select all, or
     * checks kept with the lists), and returns the count.
     */
    public int recountCheckedItems(){
        checkedItemsCount = 0;
        for (ShopList shopList : getItems()) {
            if (shopList.isChecked()) {
                checkedItemsCount++;
                // Ends as the checked list nearest the end of the list, not the one checked last.
                lastCheckedShopList = shopList;
            }
        }
        return checkedItemsCount;
    }

    public ShopList getLastCheckedShopList(){
        return lastCheckedShopList;
    }


    public void arrowPressed(int position){

        ShopListFragment slf = new ShopListFragment();

        ShopList shopListClicked = getItem(position);

        slf.setShopList(shopListClicked);

        // The clicked list is shown in a fresh fragment passed to MainActivity's switchContent.
        MainActivity.instance.switchContent(slf, true);
    }
}
