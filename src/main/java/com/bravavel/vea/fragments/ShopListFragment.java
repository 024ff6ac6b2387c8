/*
 * Shows an editable, drag-reorderable list of shop lists, or the sub items of one list when
 * setShopList was called before the activity was created. onActivityCreated picks the backing
 * ArrayList, either the selected list's sub items or the stored lists from DataSingleton, and
 * wraps it in ShopListAdapter inside a fade-in animation adapter. onStop writes that same list
 * back and saves the singleton. Checked-item counts reach notifyCheckedItemsChanged, which slides
 * the bottom button bar out and back in with the buttons configButtons picks for that count. A
 * header toggles the checked state of every item and flips its own label and colour.
 */
package com.bravavel.vea.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;
import com.nineoldandroids.animation.Animator;
import com.bravavel.vea.R;
import com.bravavel.vea.activities.MainActivity;
import com.bravavel.vea.adapters.ShopListAdapter;
import com.bravavel.vea.model.DataSingleton;
import com.bravavel.vea.model.ShopList;
import com.bravavel.vea.utils.App;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShopListFragment extends Fragment {
	/**
	 * Created in onActivityCreated, so the listeners and onResume can use it only after that step.
	 */
	private ShopListAdapter shopListAdapter;
	@BindView(R.id.headerLayout) FrameLayout headerLayout;
	@BindView(R.id.checkBox) CheckBox headerCheckBox;
	@BindView(R.id.image) ImageView headerImage;
	@BindView(R.id.headerText) TextView selectAllText;
	
	@BindView(R.id.listView) DynamicListView listView;
	private AlphaInAnimationAdapter    animationAdapter;
	@BindView(R.id.buttonLayout) LinearLayout buttonLayout;
	
	@BindView(R.id.add) ImageView add;
	@BindView(R.id.delete) ImageView delete;
	@BindView(R.id.edit) ImageView edit;
	@BindView(R.id.share) ImageView share;
	/**
	 * The list handed to the adapter, and the list written back to storage in onStop.
	 */
	private ArrayList<ShopList> items;
	/**
	 * Checked count from the previous notifyCheckedItemsChanged call. It starts at 0, which
	 * matches the add-only buttons set in onCreateView.
	 */
	private int lastSize=0;
	
	/**
	 * Set through setShopList. Null means the stored lists are shown; non-null means this list's
	 * sub items are shown.
	 */
	private ShopList selectedShopList;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_shop_list, null);
		ButterKnife.bind(this, view);
		
		add.setOnClickListener(new AddListener());
		delete.setOnClickListener(new DeleteListener());
		share.setOnClickListener(new ShareListener());
		edit.setOnClickListener(new EditListener());
		// Starts with only the add button, the layout for zero checked items.
		add.setVisibility(View.VISIBLE);
		delete.setVisibility(View.GONE);
		share.setVisibility(View.GONE);
		edit.setVisibility(View.GONE);
		
		// obtain and set a tracker name
		Tracker tracker = App.getInstance().getDefaultTracker();
		tracker.setScreenName("Lista de compras");
		// send hit to Google Analytics library
		tracker.send(new HitBuilders.ScreenViewBuilder().build());

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		DataSingleton data = DataSingleton.getInstance();
		// a selected shop list shows its sub items, otherwise the stored lists are shown
		if(selectedShopList!=null){
			items = selectedShopList.getSubItems();
		}else{
			items = data.getShopList();
		}
			
		// The header starts in select-all mode.
		configureHeader(true);
		shopListAdapter = new ShopListAdapter(MainActivity.instance, items, this);
		animationAdapter = new AlphaInAnimationAdapter(shopListAdapter);
		animationAdapter.setAbsListView(listView);
		
		listView.setAdapter(animationAdapter);
		
		listView.enableDragAndDrop();        // Enable drag and drop functionality,
		listView.setLongClickable(true);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
		    @Override
		    public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		        // A long press starts dragging the pressed row. Returning false leaves the event
		        // unconsumed.
		        listView.startDragging(position);
		        Log.e("Dragging", "Started");
		        return false;
		    }
		});
	}
	
	/**
	 * true shows the green select-all label and false shows the red deselect-all label. Each call
	 * installs a new listener carrying the flag, so the next tap does the opposite of the last
	 * one.
	 */
	private void configureHeader(boolean hasToCheck){
		if(hasToCheck){
			selectAllText.setBackgroundColor(Color.parseColor("#65b173"));
			selectAllText.setText("Seleccionar todo");
		}else{
			selectAllText.setBackgroundColor(Color.parseColor("#ce0202"));
			selectAllText.setText("Deseleccionar todo");
		}
		selectAllText.setOnClickListener(new SelectAllListener(hasToCheck));
	}
	

	@Override
	public void onStop() {
		super.onStop();

		// Now, save the list to the stored data
		DataSingleton data = DataSingleton.getInstance();
		// Writes the possibly edited list back to where onActivityCreated took it from, then saves
		// the whole singleton to its file.
		if(selectedShopList!=null){
			selectedShopList.setSubItems(items);
		}else{
			data.setShopList(items);
		}
		data.save();
		
	}

	/**
	 * Reads the asset line by line and adds every comma-separated piece, so the lines "a,b" and
	 * "c" give [a, b, c]. Pieces are not trimmed, so "a, b" yields " b". An exception is printed,
	 * and the products read so far are returned. The file is read again for each dialog.
	 */
	public ArrayList<String> getProducts() {
		ArrayList<String> products = new ArrayList<String>();
		final BufferedReader br;
		try {
			br = new BufferedReader(
					new InputStreamReader(MainActivity.instance
							.getAssets().open("productos.txt")));

			String linea = null;
			while ((linea = br.readLine()) != null) {
				String[] listaStr = linea.split(",");
				for (int i = 0; i < listaStr.length; i++) {
					Log.d("VEA_PRODUCTOS", "value " + i + ": " + listaStr[i]);
					products.add(listaStr[i]);
				}

			}

			br.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return products;
	}
	
	private class AddListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Passing null makes the dialog create a new list instead of renaming one.
			promtEditText(null);
		}
		
	}
	
	public void setShopList(ShopList shopList){
		this.selectedShopList = shopList;
	}
	
	/**
	 * Fades the bar in upward over 100 ms. The bar is made visible at animation start because
	 * hideButtonLayout leaves it GONE.
	 */
	private void showButtonLayout(){
		long duration = 100;
		YoYo.with(Techniques.FadeInUp).duration(duration).withListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
				buttonLayout.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {}
			
			@Override
			public void onAnimationEnd(Animator animation) {}
			
			@Override
			public void onAnimationCancel(Animator animation) {}
		}).playOn(buttonLayout);
	}
	
	/**
	 * Fades the bar out. When the fade ends, it hides the bar, applies the buttons for size and
	 * fades the bar back in, so the buttons change while the bar is off-screen.
	 */
	private void hideButtonLayout(final int size){
		long duration = 100;
		YoYo.with(Techniques.FadeOutDown).duration(duration).withListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {}
			
			@Override
			public void onAnimationRepeat(Animator animation) {}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				buttonLayout.setVisibility(View.GONE);
				configButtons(size);
				showButtonLayout();
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {}
		}).playOn(buttonLayout);
	}
	
	/**
	 * 0 checked shows add only. 1 checked shows delete, share and edit. 2 or more show delete
	 * only. In sub-item mode, share is also shown for every count.
	 */
	public void configButtons(int size){
		if(size==0){
			add.setVisibility(View.VISIBLE);
			delete.setVisibility(View.GONE);
			share.setVisibility(View.GONE);
			edit.setVisibility(View.GONE);
		}else if(size==1){
			add.setVisibility(View.GONE);
			delete.setVisibility(View.VISIBLE);
			share.setVisibility(View.VISIBLE);
			edit.setVisibility(View.VISIBLE);
		}else{
			add.setVisibility(View.GONE);
			delete.setVisibility(View.VISIBLE);
			share.setVisibility(View.GONE);
			edit.setVisibility(View.GONE);
		}
		// a selected shop list can always be shared
		if(selectedShopList!=null){
			share.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Re-animates for sizes 0 to 2 and for any size reached from 0 or 1, but not for the drop from
	 * 3 to 2, since 3 and 2 show the same buttons. lastSize is always recorded.
	 */
	public void notifyCheckedItemsChanged(int size){
		if((size<=2 || lastSize<=1) && !(lastSize==3 && size==2)){
			hideButtonLayout(size);
		}
		lastSize=size;
	}
	
	private class DeleteListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.instance);

			alert.setTitle("Confirmacion");
			alert.setMessage("\u00bfEst\u00e1 seguro que desea remover la lista?");

			alert.setPositiveButton("Si", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Yes removes the checked items. No only closes the dialog.
					shopListAdapter.removeCheckedItems();
				}
			});

			alert.setNegativeButton("No",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							
						}
					});

			

			alert.show();
		}
		
	}
	
	private class SelectAllListener implements View.OnClickListener{
		private boolean hasToCheck;
		
		private SelectAllListener(boolean hasToCheck){
			this.hasToCheck = hasToCheck;
		}
		
		@Override
		public void onClick(View v) {
			// Sets every adapter item to the current flag, then recounts so the buttons follow. It
			// refreshes the rows and flips the header to the opposite mode.
			List<ShopList> arrayItems = shopListAdapter.getItems();
			Iterator<ShopList> iter = arrayItems.iterator();
			while(iter.hasNext()){
				ShopList shopList = iter.next();
				shopList.setChecked(hasToCheck);
			}
			notifyCheckedItemsChanged(shopListAdapter.recountCheckedItems());
			shopListAdapter.notifyDataSetChanged();
			configureHeader(!hasToCheck);
		}
		
	}
	
	private class ShareListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// In sub-item mode the whole selected list is shared. Otherwise the adapter's last
			// checked list is shared, since in that mode share is shown only when exactly one item
			// is checked.
			if(selectedShopList != null){
				selectedShopList.share();
			}else{
				ShopList shopList = shopListAdapter.getLastCheckedShopList();
				shopList.share();
			}
		}
		
	}
	
	private class EditListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Edit is shown only when exactly one item is checked, so the last checked list is
			// that item.
			ShopList shopList = shopListAdapter.getLastCheckedShopList();
			promtEditText(shopList);
		}
		
	}
	
	/**
	 * With null, the entered text becomes a new ShopList added to the adapter. Otherwise the given
	 * list is renamed. Suggestions come from getProducts.
	 */
	public void promtEditText(final ShopList shopList){
		AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.instance);

		alert.setTitle("Agregar");

		final AutoCompleteTextView input = new AutoCompleteTextView(
				MainActivity.instance);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(MainActivity.instance,
				android.R.layout.simple_dropdown_item_1line, getProducts());
		input.setAdapter(adapter);
		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		input.setMaxLines(1);
		input.setGravity(Gravity.CENTER_VERTICAL);
		// 70 dp converted to pixels, for example 140 px at density 2.0.
		final float scale = MainActivity.instance.getResources().getDisplayMetrics().density;
		input.setHeight((int) (70.0 * scale));
		if(shopList!=null){
			input.setText(shopList.getName());
		}
		

		alert.setView(input);

		alert.setPositiveButton("Agregar",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						String text = input.getText().toString();
						// Empty text changes nothing, but the keyboard is still hidden.
						if (text.length() != 0) {
							if(shopList == null){
								ShopList shop = new ShopList(text); 
								shopListAdapter.add(shop);
							}else{
								shopList.setName(text);
							}
							headerCheckBox.setChecked(false);
							shopListAdapter.notifyDataSetChanged();
							// After an add or rename, the header checkbox is cleared and the list
							// scrolls to its last row.
							listView.setSelection(shopListAdapter.getCount() - 1);
						}
						hideKeyboard();

					}
				});

		alert.setNegativeButton("Cancelar",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						hideKeyboard();
					}
				});

		alert.show();

		// Show the keyboard for the input
		((InputMethodManager) MainActivity.instance.getSystemService(
				Activity.INPUT_METHOD_SERVICE)).toggleSoftInput(
				InputMethodManager.SHOW_FORCED, 0);
	}
	
	/**
	 * Toggles off the keyboard that promtEditText shows.
	 */
	private void hideKeyboard(){
		((InputMethodManager) MainActivity.instance.getSystemService(
				Activity.INPUT_METHOD_SERVICE)).toggleSoftInput(
				InputMethodManager.SHOW_IMPLICIT, 0);
	}

	@Override
	public void onResume(){
		super.onResume();
		// Recounts checked items so the buttons, and the adapter's count, match the state restored
		// with the list.
		notifyCheckedItemsChanged(shopListAdapter.recountCheckedItems());
	}
	
	@Override
	public void onPause(){
		super.onPause();
	}

	/**
	 * True in sub-item mode.
	 */
	public boolean isSelected() {
		return selectedShopList!=null;
	}

}
