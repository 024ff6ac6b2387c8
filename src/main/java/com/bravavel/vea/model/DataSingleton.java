/*
 * Holds app-wide state, the chosen city, district and shop lists, in one serializable instance
 * stored in a private app file through Java serialization. getInstance loads it lazily on first
 * use, and load falls back to a fresh empty object on any failure. Callers change state through
 * the setters and must call save to persist it.
 */
package com.bravavel.vea.model;

import android.content.Context;

import com.bravavel.vea.utils.App;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

// Singleton class responsible for storing all global information
// of the application that should persist across lifetime of the app
public class DataSingleton implements Serializable {
   // Singleton instance
   public static DataSingleton instance;
   /**
    * Both are City objects; isLoggedIn needs both to be set.
    */
   private City district, city;
   private ArrayList<ShopList> shopList;
   
   /**
    * Fixed so stored files stay readable. Changing it makes old files fail to load, and load then
    * starts empty.
    */
   private static final long serialVersionUID = 1L;
   
   /**
    * Name of the private storage file. Static fields are not serialized, so this stays out of the
    * file.
    */
   private static String APP_DATA_PERSISTENCE = "SINGLETON_PERSISTENCE_VEA_2";

   // Private constructor
   private DataSingleton() {}
   
   // Returns instance of singleton class
   public static DataSingleton getInstance() {
      // Null only before the first load in this process.
      if(instance == null) {
    	  load();
      }
      return instance;
   }
   
	public static void load() {
		try {
			Context context = App.getInstance();
			FileInputStream fis = context.openFileInput(APP_DATA_PERSISTENCE);
			ObjectInputStream is = new ObjectInputStream(fis);
			// The deserialized object replaces instance, along with the shop lists and cities
			// inside it, so every stored object's class must be Serializable.
			instance = (DataSingleton) is.readObject();
			is.close();
		} 
		catch (Exception e) {
			e.printStackTrace();
			// Any exception, including a missing file on first run, gives an empty instance.
			instance = new DataSingleton();
		}

	}
	
	/**
	 * Writes the static instance, not necessarily this object. MODE_PRIVATE replaces the file, and
	 * errors are printed, not thrown.
	 */
	public void save() {
		try {
			FileOutputStream fos = App.getInstance().openFileOutput(APP_DATA_PERSISTENCE, Context.MODE_PRIVATE);
			ObjectOutputStream os = new ObjectOutputStream(fos);

			os.writeObject(instance);

			os.flush();
			os.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
   
   public ArrayList<ShopList> getShopList() {
      // Creates and keeps an empty list, so callers never get null and their additions are stored
      // on the next save.
      if (shopList == null) {
    	  shopList = new ArrayList<>();
      }
      return shopList;
   }
   
   public void setShopList(ArrayList<ShopList> lista) {
      this.shopList = lista;
   }
   
   // Clears the stored city and district and saves
   public void eraseData() {
	  this.city = null;
	  this.district = null;
      // Shop lists are kept.
      this.instance.save();
   }

public City getCity() {
	return city;
}

public void setCity(City city) {
	this.city = city;
}

public City getDistrict() {
	return district;
}

public void setDistrict(City district) {
	this.district = district;
}

/**
 * True only when both city and district are set, so after eraseData it is false.
 */
public boolean isLoggedIn() {
	return city != null && district != null;
}
}
