/*
 * Keeps rows in the favorito, ruta, navegacion and database tables of a SQLite file FakeGPS.db,
 * which is copied from the app's assets into its database folder when missing. open builds a
 * helper and runs prepareDatabase if the file is absent. Each data method then makes a fresh
 * helper through open, opens its own read-write handle with openDatabase, wraps the work in a
 * transaction, and ends and closes everything in finally. Write methods return a row id or
 * affected count, or 0 after a caught exception. Read methods return lists of MapMarker, LatLng2
 * or Place that are empty on error.
 */
package com.pe.alive.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.pe.alive.entitie.LatLng2;
import com.pe.alive.entitie.MapMarker;
import com.pe.alive.entitie.Place;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class FakeGpsDatabase extends SQLiteOpenHelper {
	private Context context;
	/**
	 * Handle set by openDatabase; beginTransaction, setTransactionSuccessful, endTransaction and
	 * getDatabase all use it, so openDatabase has to run first.
	 */
	private SQLiteDatabase database;
	/**
	 * Ends with a slash, so the file name is appended directly.
	 */
	private String databasePath = null;
	private static final String TAG = "FakeGpsDatabase";

	public FakeGpsDatabase(Context context) {
		// onCreate and onUpgrade run only through getReadableDatabase or getWritableDatabase; the
		// SQLiteDatabase.openDatabase calls used by the data methods bypass the helper.
		super(context, "FakeGPS.db", null, 3);
		this.context = context;
		// The folder where SQLiteOpenHelper keeps FakeGPS.db, so the existence check, the copy and
		// openDatabase all see the same file.
		databasePath = context.getDatabasePath("FakeGPS.db").getParent() + "/";
	}

	/**
	 * The asset is copied only when no file exists, so an existing file is kept as is.
	 */
	public static FakeGpsDatabase open(Context context) {
		FakeGpsDatabase db = new FakeGpsDatabase(context);
		if (!db.databaseExists())
			db.prepareDatabase();

		return db;
	}

	/**
	 * Copies the asset byte for byte in 1 KB chunks, replacing any file at the target; read
	 * returns -1 at end of stream, which ends the loop.
	 */
	private void copyDatabase() throws IOException {
		InputStream is = context.getAssets().open(
				"databases/FakeGPS.db");
		String outputFileName = databasePath + "FakeGPS.db";
		OutputStream os = new FileOutputStream(outputFileName);
		byte[] buffer = new byte[1024];
		int length;
		while ((length = is.read(buffer)) > 0)
			os.write(buffer, 0, length);
		os.flush();
		os.close();
		is.close();
	}

	/**
	 * Empty because prepareDatabase overwrites the helper's new file with the asset copy.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs every step from oldVersion through newVersion inclusive; for old 2 and new 3, case
		// 2 then case 3 execute, and each pass also stores the version read by getOldVersion plus
		// one.
		for (int i = oldVersion; i <= newVersion; i++) {
			switch (i) {
			case 1:
				db.execSQL("INSERT INTO database (idbase, version) VALUES (1, 1)");
				Log.d(TAG, "1");
				break;
			case 2:
				db.execSQL("CREATE TABLE navegacion (latitud DOUBLE, longitud DOUBLE)");
				Log.d(TAG, "2");
				break;
			case 3:
				db.execSQL("CREATE TABLE ruta (idRuta INTEGER NOT NULL, nombre VARCHAR(50), descripcion VARCHAR(100), latitud FLOAT, longitud FLOAT)");
				Log.d(TAG, "3");
				break;
			}
			updateVersion(getOldVersion());
		}
	}

	/**
	 * Sets the version column of the idbase 1 row to version + 1 (2 becomes 3) and returns the
	 * number of rows updated, 0 when that row is absent or on error.
	 */
	public int updateVersion(int version) {
		FakeGpsDatabase db = FakeGpsDatabase.open(this.context);

		int rowId = 0;
		try {
			db.openDatabase();
			db.beginTransaction();
			ContentValues cv = new ContentValues();
			cv.put("version", version + 1);
			rowId = db.getDatabase().update("database", cv,
					"idbase = ?",
					new String[] { String.valueOf(1) });

			if (rowId != 0)
				Log.d(TAG, "updateVersion");

			db.setTransactionSuccessful();
		} catch (Exception ex) {
			Log.e(TAG, "updateVersion", ex);
		} finally {
			db.endTransaction();
			db.close();
		}
		return rowId;
	}

	/**
	 * Returns the new row id, or 0 if the insert throws.
	 */
	public int insertFavorite(MapMarker favorite) {
		FakeGpsDatabase db = FakeGpsDatabase.open(this.context);

		int rowId = 0;
		try {
			db.openDatabase();
			db.beginTransaction();
			ContentValues cv = new ContentValues();
			cv.put("nombre", favorite.name);
			cv.put("descripcion", favorite.address);
			cv.put("latitud", favorite.latitude);
			cv.put("longitud", favorite.longitude);
			// insertOrThrow raises on failure instead of returning -1, so the catch leaves rowId
			// at 0; the long row id is narrowed to int.
			rowId = (int) db.getDatabase().insertOrThrow("favorito", null, cv);

			if (rowId != 0)
				Log.d(TAG, "registraFavorito");

			db.setTransactionSuccessful();
		} catch (Exception ex) {
			Log.e(TAG, "registraFavorito", ex);
		} finally {
			db.endTransaction();
			db.close();
		}
		return rowId;
	}

	/**
	 * All points of one route share id, name and description and go in one transaction. An
	 * exception on any point, including a non-LatLng element, rolls back the whole route. Returns
	 * the last point's row id, or 0 for an empty list or a rolled-back route.
	 */
	public int insertRoute(List markers, int id, String rtName, String address) {
		FakeGpsDatabase db = FakeGpsDatabase.open(this.context);

		int rowId = 0;
		try {
			db.openDatabase();
			db.beginTransaction();
			for (LatLng latLong : (List<LatLng>) markers) {
				ContentValues cv = new ContentValues();
				cv.put("idRuta", id);
				cv.put("nombre", rtName);
				cv.put("descripcion", address);
				cv.put("latitud", latLong.latitude);
				cv.put("longitud", latLong.longitude);
				rowId = (int) db.getDatabase().insertOrThrow("ruta", null, cv);
				if (rowId != 0)
					Log.d(TAG, "registraRuta");
			}
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			Log.e(TAG, "registraRuta", ex);
			rowId = 0;
		} finally {
			db.endTransaction();
			db.close();
		}
		return rowId;
	}

	/**
	 * Appends the points to navegacion in one transaction without removing earlier rows, which
	 * only deleteNavigation clears; returns the last row id, or 0 for an empty list or any failure
	 * because the catch resets it.
	 */
	public int insertNavigation(ArrayList markers) {
		FakeGpsDatabase db = FakeGpsDatabase.open(this.context);

		int rowId = 0;
		try {
			db.openDatabase();
			db.beginTransaction();
			for (LatLng latLong : (ArrayList<LatLng>) markers) {
				ContentValues cv = new ContentValues();
				cv.put("latitud", latLong.latitude);
				cv.put("longitud", latLong.longitude);
				rowId = (int) db.getDatabase().insertOrThrow("navegacion",
						null, cv);
				if (rowId != 0)
					Log.d(TAG, "registraNavegacion");
			}
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			Log.e(TAG, "registraNavegacion", ex);
			rowId = 0;
		} finally {
			db.endTransaction();
			db.close();
		}
		return rowId;
	}

	/**
	 * Each route point is its own row, so this renames every row with that idRuta and returns
	 * their count: a 5-point route gives 5.
	 */
	public int updateRoute(Place rute) {
		FakeGpsDatabase db = FakeGpsDatabase.open(this.context);

		int rowId = 0;
		try {
			db.openDatabase();
			db.beginTransaction();
			ContentValues cv = new ContentValues();
			cv.put("nombre", rute.name);
			cv.put("descripcion", rute.address);
			rowId = db.getDatabase().update("ruta", cv,
					"idRuta = ?",
					new String[] { String.valueOf(rute.id) });

			if (rowId != 0)
				Log.d(TAG, "actualizaRuta");
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			Log.e(TAG, "actualizaRuta", ex);
		} finally {
			db.endTransaction();
			db.close();
		}
		return rowId;
	}

	/**
	 * Changes only name and description, leaving the coordinates; returns the rows updated, 0 for
	 * an unknown id.
	 */
	public int updateFavorite(MapMarker favorite) {
		FakeGpsDatabase db = FakeGpsDatabase.open(this.context);

		int rowId = 0;
		try {
			db.openDatabase();
			db.beginTransaction();
			ContentValues cv = new ContentValues();
			cv.put("nombre", favorite.name);
			cv.put("descripcion", favorite.address);
			rowId = db.getDatabase().update("favorito", cv,
					"idFavorito = ?",
					new String[] { String.valueOf(favorite.id) });

			if (rowId != 0)
				Log.d(TAG, "actualizaFavorito");
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			Log.e(TAG, "actualizaFavorito", ex);
		} finally {
			db.endTransaction();
			db.close();
		}
		return rowId;
	}
	
	public int deleteNavigation() {
		FakeGpsDatabase db = FakeGpsDatabase.open(this.context);

		int rowId = 0;
		try {
			db.openDatabase();
			db.beginTransaction();
			// A null where clause deletes every row, so the result is the count of all points
			// removed.
			rowId = db.getDatabase().delete("navegacion", null, new String[] {});

			if (rowId != 0)
				Log.d(TAG, "eliminaNavegacion");
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			Log.e(TAG, "eliminaNavegacion", ex);
		} finally {
			db.endTransaction();
			db.close();
		}
		return rowId;
	}
	
	public int deleteRoute(int id) {
		FakeGpsDatabase db = FakeGpsDatabase.open(context);

		int rowId = 0;
		try {
			db.openDatabase();
			db.beginTransaction();
			// Removes every point row of the route and returns how many there were.
			rowId = db.getDatabase().delete("ruta", "idRuta = ?",
					new String[] { String.valueOf(id) });

			if (rowId != 0)
				Log.d(TAG, "eliminaRuta");
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			Log.e(TAG, "eliminaRuta", ex);
		} finally {
			db.endTransaction();
			db.close();
		}
		return rowId;
	}

	public int deleteFavorite(int id) {
		FakeGpsDatabase db = FakeGpsDatabase.open(this.context);

		int rowId = 0;
		try {
			db.openDatabase();
			db.beginTransaction();
			// Returns 1 when the favorite existed and 0 otherwise.
			rowId = db.getDatabase().delete("favorito",
					"idFavorito = ?",
					new String[] { String.valueOf(id) });

			if (rowId != 0)
				Log.d(TAG, "eliminaFavorito");
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			Log.e(TAG, "eliminaFavorito", ex);
		} finally {
			db.endTransaction();
			db.close();
		}
		return rowId;
	}

	/**
	 * Checks only that the file is present, not its contents or schema.
	 */
	public boolean databaseExists() {
		File dbf = new File(databasePath + "FakeGPS.db");
		return dbf.exists();
	}

	/**
	 * getReadableDatabase runs first so the databases folder exists before the copy writes into
	 * it; the helper's fresh file is closed again so that nothing holds it open. A failed copy is
	 * deleted, so the next call copies again, and raised as an Error, which catch (Exception)
	 * blocks do not catch.
	 */
	public void prepareDatabase() {
		boolean dbExists = databaseExists();
		if (!dbExists) {
			getReadableDatabase();
			close();
			try {
				copyDatabase();
			} catch (Exception e) {
				SQLiteDatabase.deleteDatabase(new File(databasePath + "FakeGPS.db"));
				throw new Error("Error copying database");
			}
		}
	}

	/**
	 * Opens a read-write handle directly on the file, outside the helper, and stores it in the
	 * field.
	 */
	public void openDatabase() {
		database = SQLiteDatabase.openDatabase(databasePath
				+ "FakeGPS.db", null,
				SQLiteDatabase.OPEN_READWRITE);
	}

	public void beginTransaction() {
		database.beginTransaction();
	}

	public void setTransactionSuccessful() {
		database.setTransactionSuccessful();
	}

	public void endTransaction() {
		database.endTransaction();
	}

	/**
	 * Returns a new, separate handle that the caller must close; the database field is left
	 * unchanged.
	 */
	public SQLiteDatabase openConnection() {
		String path = this.databasePath + "FakeGPS.db";
		return SQLiteDatabase.openDatabase(path, null,
				SQLiteDatabase.OPEN_READWRITE);
	}

	@Override
	public synchronized void close() {
		if (this.database != null) {
			this.database.close();
		}
		super.close();
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	/**
	 * Reads the version column of the idbase 1 row, or 0 if there is no such row or the query
	 * fails.
	 */
	public int getOldVersion() {
		int version = 0;
		FakeGpsDatabase db = FakeGpsDatabase.open(this.context);
		Cursor c = null;
		try {
			db.openDatabase();
			db.beginTransaction();
			String[] filtro = new String[] { "1" };
			c = db.getDatabase().rawQuery(
					"SELECT version FROM database WHERE idbase = ?",
					filtro);
			if (c.moveToFirst()) {
				version = c.getInt(c.getColumnIndex("version"));
			}
		} catch (Exception ex) {
			Log.e(TAG, "getOldVersion", ex);
		} finally {
			// The transaction is never marked successful, so endTransaction rolls it back, which
			// changes nothing after a SELECT.
			db.endTransaction();
			db.close();
			c.close();
		}
		return version;
	}

	/**
	 * latitud and longitud are read back as float, matching insertFavorite. The list holds
	 * MapMarker objects and is empty on error.
	 */
	public List getFavorites() {
		List favorites = new ArrayList();
		FakeGpsDatabase db = FakeGpsDatabase.open(this.context);
		Cursor c = null;
		try {
			db.openDatabase();
			db.beginTransaction();
			c = db
					.getDatabase()
					.rawQuery(
							"SELECT idFavorito, nombre, descripcion, latitud, longitud FROM favorito",
							null);

			// A new cursor sits before the first row, so the first moveToNext lands on row one and
			// the loop stops after the last.
			while (c.moveToNext()) {
				MapMarker favorite = new MapMarker();
				favorite.id = c.getInt(c.getColumnIndex("idFavorito"));
				favorite.name = c.getString(c.getColumnIndex("nombre"));
				favorite.address = c.getString(c.getColumnIndex("descripcion"));
				favorite.latitude = c.getFloat(c.getColumnIndex("latitud"));
				favorite.longitude = c.getFloat(c.getColumnIndex("longitud"));
				favorites.add(favorite);
			}
		} catch (Exception ex) {
			Log.e(FakeGpsDatabase.class.getCanonicalName(), "listaFavorito", ex);
		} finally {
			db.endTransaction();
			db.close();
			c.close();
		}

		return favorites;
	}
	
	public List getNavigationPoints() {
		List points = new ArrayList();
		FakeGpsDatabase db = FakeGpsDatabase.open(context);
		Cursor c = null;
		try {
			db.openDatabase();
			db.beginTransaction();
			c = db
					.getDatabase()
					.rawQuery(
							"SELECT latitud, longitud FROM navegacion",
							null);

			// Coordinates are read as double here, while the favorite and route readers use
			// getFloat; there is no ORDER BY, so order is whatever SQLite returns.
			while (c.moveToNext()) {
				LatLng2 tmpLaLn = new LatLng2();
				tmpLaLn.latitude = c.getDouble(c.getColumnIndex("latitud"));
				tmpLaLn.longitude = c.getDouble(c.getColumnIndex("longitud"));
				points.add(tmpLaLn);
			}
		} catch (Exception ex) {
			Log.e(FakeGpsDatabase.class.getCanonicalName(), "listaNavegacion", ex);
		} finally {
			db.endTransaction();
			db.close();
			c.close();
		}

		return points;
	}
	
	/**
	 * Each Place has only latitude and longitude set, and an unknown idRoute gives an empty list.
	 */
	public List getRoutePoints(int idRoute) {
		List routes = new ArrayList();
		FakeGpsDatabase db = FakeGpsDatabase.open(context);
		Cursor c = null;
		try {
			db.openDatabase();
			db.beginTransaction();
			String[] filtro = new String[] { String.valueOf(idRoute) };
			c = db
					.getDatabase()
					.rawQuery(
							"SELECT latitud, longitud FROM ruta WHERE idRuta = ?",
							filtro);

			while (c.moveToNext()) {
				Place tempPlaceDetail = new Place();
				tempPlaceDetail.latitude = c.getFloat(c.getColumnIndex("latitud"));
				tempPlaceDetail.longitude = c.getFloat(c.getColumnIndex("longitud"));
				routes.add(tempPlaceDetail);
			}
		} catch (Exception ex) {
			Log.e(FakeGpsDatabase.class.getCanonicalName(), "listaRutaById", ex);
		} finally {
			db.endTransaction();
			db.close();
			c.close();
		}

		return routes;
	}
	
	public int getLastRouteId() {
		int id = 0;
		FakeGpsDatabase db = FakeGpsDatabase.open(context);
		Cursor c = null;
		try {
			db.openDatabase();
			db.beginTransaction();
			c = db
					.getDatabase()
					.rawQuery(
							"SELECT DISTINCT idRuta FROM ruta",
							null);

			// Takes the last distinct idRuta in the order SQLite returns, with no ORDER BY or MAX,
			// and leaves 0 when ruta is empty.
			if (c.moveToLast()) {
				id = c.getInt(c.getColumnIndex("idRuta"));
			}
		} catch (Exception ex) {
			Log.e(FakeGpsDatabase.class.getCanonicalName(), "listaLastRuta", ex);
		} finally {
			db.endTransaction();
			db.close();
			c.close();
		}

		return id;
	}
	
	public List getRoutes() {
		List routes = new ArrayList();
		FakeGpsDatabase db =  FakeGpsDatabase.open(context);
		Cursor c = null;
		try {
			db.openDatabase();
			db.beginTransaction();
			// DISTINCT over id, name and description turns each route's point rows into one Place,
			// so a route of 6 points yields one entry as long as updateRoute keeps its names
			// equal.
			c = db
					.getDatabase()
					.rawQuery(
							"SELECT DISTINCT idRuta, nombre, descripcion FROM ruta",
							null);

			while (c.moveToNext()) {
				Place tempPlaceDetail = new Place();
				tempPlaceDetail.id = c.getInt(c.getColumnIndex("idRuta"));
				tempPlaceDetail.name = c.getString(c.getColumnIndex("nombre"));
				tempPlaceDetail.address = c.getString(c.getColumnIndex("descripcion"));
				routes.add(tempPlaceDetail);
			}
		} catch (Exception ex) {
			Log.e(FakeGpsDatabase.class.getCanonicalName(), "listaRuta", ex);
		} finally {
			db.endTransaction();
			db.close();
			c.close();
		}

		return routes;
	}
}
