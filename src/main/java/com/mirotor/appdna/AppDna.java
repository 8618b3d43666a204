/*
 * Holds an application configuration ("dna") as an active DnaMap plus an optional pending one,
 * loaded from bundled JSON, downloaded from serverUrl, or restored from a private file. Every
 * loaded map gets a Resources object built from its "resources" entry; downloaded and default maps
 * become pending only after those resources initialize without error, and applyPendingChanges then
 * makes the pending map active and saves it. Instances are registered by name in a static table so
 * that get and restore return the same one across the app. The saved file holds the server URL,
 * then the JSON as a partition, then the resources' own data, and read consumes them in that
 * order.
 */
package com.mirotor.appdna;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.mirotor.appdna.event.AppDnaEvent;
import com.mirotor.appdna.event.AppDnaListener;
import com.mirotor.util.JsonUtil;
import com.mirotor.util.StreamUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

/** A class that represents a snapshot of dna information */
public class AppDna
{

	/**
	 * Name used by the two-argument constructor, get() and restore(Context).
	 */
	public static String DEFAULT_NAME = "AppDna";


	/**
	 * One table for the whole process; Hashtable synchronizes each single call.
	 */
	private static Hashtable<String, AppDna> shared = new Hashtable<String, AppDna>();
	protected String name;
	protected Context context;
	protected String serverUrl;
	/**
	 * dna is what the app uses now; pendingDna is a loaded map waiting for applyPendingChanges.
	 */
	protected DnaMap dna, pendingDna;

	public AppDna(String name, Context cxt)
	{
		this(name, cxt, null);
	}


	public AppDna(Context cxt, String serverUrl)
	{
		this(AppDna.DEFAULT_NAME, cxt, serverUrl);
	}

	public AppDna(String name, Context cxt, String serverUrl)
	{
		this.name = name;
		// Keeps the application context, so an instance held in the static table does not hold on
		// to an activity.
		context = cxt.getApplicationContext();
		this.serverUrl = serverUrl;
	}

	public String getName() { return this.name; }

	/** Returns true if this instance has received DNA and is ready for use */
	public boolean isReady() { return (this.dna != null); }

	/** Returns true if there is a pending DNA (e.g. downloaded DNA) that can be applied */
	public boolean isDnaPending() { return (this.pendingDna != null); }

	/** Changes the pending DNA (downloaded data) into the active DNA data */
	public void applyPendingChanges()
	{
		if (this.pendingDna != null)
		{
			this.dna = this.pendingDna;
			// Saved at once, so the next restore reads the configuration just applied.
			this.write();
			this.pendingDna = null;
		}
	}

	/** Returns the dna used by this instance */
	public DnaMap getDna() { return this.dna; }

	/** Sets the dna used by this instance */
	public void setDna(DnaMap dna) { this.dna = dna; }

	/** Returns the dna downloaded (and ready to be applied) by this instance; null otherwise */
	public DnaMap getPendingDna() { return this.pendingDna; }

	/** Sets the pending DNA for this instance */
	public void setPendingDna(DnaMap dna)
	{
		// Every branch ends with pendingDna set to the argument, so this is a plain assignment
		// whatever the current state.
		if (dna == null) this.pendingDna = dna;
		if (this.dna != null) this.pendingDna = dna;
		else
		{
			this.pendingDna = dna;
		}
	}

	/**
	 * Loads the default dna from an input stream
	 * @param in from json
	 * @throws IOException 
	 */
	public void useDefault(InputStream in) throws IOException
	{
		final DnaMap dna = AppDna.create(in);
		if (dna != null)
		{
			// The map becomes pending only if every resource handler initializes without error;
			// otherwise only a log line remains.
			Resources resources = new Resources(dna.getObject("resources"));
			dna.setResources(resources);
			resources.initialize(this.context, new Resources.InitializationCallback()
			{
				public void initializationComplete(Resources mgr, Set<ResourceHandler> initialized, Map<ResourceHandler, Throwable> error)
				{
					if (error.isEmpty())
					{
						AppDna.this.setPendingDna(dna);
					}
					else
					{
						Log.e("AppDna", "UseDefault failed. Are there remote resources?");
					}
				}
			});
		}
	}

	/** Downloads a dna. This operation is AsyncTask based, meaning it will return almost immediately.  The 
	 * submitted AppDnaListener is notified when the download has failed or succeeded
	 * @param listener AppDnaListener or null
	 */
	public void download(final AppDnaListener listener)
	{
		AsyncTask<Void, String, Object> task = new AsyncTask<Void, String, Object>()
		{
			@Override
			protected Object doInBackground(Void... arg0)
			{
				try
				{
					if (this.isCancelled()) return null;

					this.publishProgress("Read Configuration...");

					// A null or malformed serverUrl throws here and reaches onPostExecute as a
					// Throwable.
					URL url = new URL(AppDna.this.serverUrl);
					URLConnection conn = url.openConnection();
					conn.setUseCaches(false);

					InputStream in = conn.getInputStream();

					try
					{
						Object o = AppDna.create(in);
						if (this.isCancelled()) return null;
						if (o == null) return "Unable to read configuration";
						// The document must carry "type": "AppDna"; anything else is reported as a
						// failure string.
						if (!"AppDna".equals(((DnaMap) o).getString("type", null))) return "Configuration is not valid.";
						return o;
					}
					finally
					{
						try { in.close(); } catch (Exception e) {}
					}
				}
				catch (Throwable t)
				{
					// Failures are returned rather than thrown, so onPostExecute can tell them
					// apart by type: String for a known problem, Throwable for an exception,
					// DnaMap for success.
					return t;
				}
			}

			@Override
			protected void onProgressUpdate(String... values)
			{
				if (listener != null)
				{
					AppDnaEvent evt = new AppDnaEvent(AppDna.this, values[0]);
					// A listener returning false from update cancels the task; AsyncTask then
					// skips onPostExecute, so neither success nor failed is called.
					if (!listener.update(evt)) super.cancel(true);
				}
			}

			@Override
			protected void onPostExecute(Object result)
			{
				if (result instanceof String)
				{
					if (listener != null)
					{
						AppDnaEvent evt = new AppDnaEvent(AppDna.this, (String) result, null);
						listener.failed(evt);
					}
				}
				else if (result instanceof Throwable)
				{
					if (listener != null)
					{
						AppDnaEvent evt = new AppDnaEvent(AppDna.this, "Error occurred while reading configuration", (Throwable) result);
						listener.failed(evt);
					}
				}
				else if (result instanceof DnaMap)
				{
					final DnaMap dna = (DnaMap) result;
					// Called directly on the UI thread, so the listener gets this step
					// immediately.
					this.onProgressUpdate("Initializing Resources...");

					Resources resources = new Resources(dna.getObject("resources"));
					dna.setResources(resources);
					// success is reported only after resources finish initializing, and the new
					// map is pending, not active, until applyPendingChanges.
					resources.initialize(AppDna.this.context, new Resources.InitializationCallback()
					{
						public void initializationComplete(Resources mgr, Set<ResourceHandler> initialized, Map<ResourceHandler, Throwable> error)
						{
							if (error.isEmpty())
							{
								AppDna.this.setPendingDna(dna);
								if (listener != null)
								{
									listener.success(new AppDnaEvent(AppDna.this));
								}
							}
							else
							{
								if (listener != null)
								{
									AppDnaEvent evt = new AppDnaEvent(AppDna.this, "Error occurred while initializing resources", null);
									listener.failed(evt);
								}
							}
						}
					});
				}
				else
				{
					if (listener != null)
					{
						AppDnaEvent evt = new AppDnaEvent(AppDna.this, "Error occurred while reading configuration", null);
						listener.failed(evt);
					}
				}
			}
		};

		task.execute();
	}

	/** Writes this information to local storage */
	public void write()
	{
		DataOutputStream out = null;

		try
		{
			// The file is named after the instance, so differently named instances keep separate
			// files; MODE_PRIVATE replaces any earlier save.
			FileOutputStream fos = this.context.openFileOutput(this.name + ".appDna", Context.MODE_PRIVATE);
			out = new DataOutputStream(new BufferedOutputStream(fos));
			// An absent server URL is stored as an empty string, and read restores that empty
			// string rather than null.
			out.writeUTF(this.serverUrl == null ? "" : this.serverUrl);

			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			// Requires an active dna with its resources set; the NullPointerException otherwise
			// raised is not an IOException and is not caught here.
			JsonUtil.toJson(this.dna.getBackingData(), bout);
			// Writing the JSON as a partition lets read take back exactly these bytes with
			// readPartition and leaves the stream positioned at the resource data that follows.
			StreamUtil.writePartition(out, bout);

			this.dna.getResources().write(out);
			out.flush();
		}
		catch (IOException e)
		{
			Log.e("AppDna", "Unable to write the dna.", e);
		}
		finally
		{
			// out is still null if opening the file failed; the resulting exception is swallowed
			// here.
			try { out.close(); } catch (Exception e) {}
		}
	}

	/** reads the configuration from local storage */
	public boolean read()
	{
		FileInputStream in = null;

		try
		{
			in = this.context.openFileInput(this.name + ".appDna");
			// A missing file throws FileNotFoundException, an IOException, so this returns false
			// and the instance stays not ready.
			return this.read(in);
		}
		catch (IOException e)
		{
			return false;
		}
		finally
		{
			try { in.close(); } catch (Exception e) {}
		}
	}

	/** Loads this instance from a stream */
	public boolean read(InputStream inputStream)
	{
		DataInputStream in; 

		try
		{
			in = new DataInputStream(new BufferedInputStream(inputStream));
			// Fields must be read in the same order write stored them.
			this.serverUrl = in.readUTF();

			ByteArrayInputStream bin = StreamUtil.readPartition(in);
			this.dna = AppDna.create(bin);

			if (this.dna != null)
			{
				Resources resources = new Resources(this.dna.getObject("resources"));
				this.dna.setResources(resources);
				// This overload reads resource state from the rest of the stream and takes no
				// callback, and the map is set directly as the active dna instead of going through
				// pendingDna.
				resources.initialize(this.context, in);
			}
		}
		catch (IOException e)
		{
			Log.e("AppDna", "Unable to read the dna.", e);
			return false;
		}

		return true;
	}

	/** Registers an App DNA so that it can be obtained across an application */
	static public void set(AppDna dna)
	{
		AppDna.shared.put(dna.getName(), dna);
	}

	/** Returns an AppDna that is shared amongst the application */
	static public AppDna get()
	{
		return AppDna.get(DEFAULT_NAME);
	}

	/** Returns an AppDna that is shared amongst the application */
	static public AppDna get(String name)
	{
		return AppDna.shared.get(name);
	}

	/**
	 * Tries to restore a saved dna
	 * 
	 * @param cxt - Context
	 * @return AppDna or null if unable to restore
	 */
	static public AppDna restore(Context cxt, String name)
	{
		// An instance already registered under the name is returned as is, without reading the
		// file again.
		AppDna appDna = AppDna.get(name);

		if (appDna == null)
		{
			appDna = new AppDna(name, cxt);
			appDna.read();
			// Only an instance that read a saved dna is registered and handed to AppDnaUpdater;
			// otherwise null is returned and nothing is kept.
			if (!appDna.isReady()) appDna = null;
			else
			{
				AppDna.set(appDna);
				AppDnaUpdater.get().add(appDna);
			}
		}

		return appDna;
	}

	/**
	 * Tries to restore a saved dna, using the default name (AppDna)
	 * 
	 * @param cxt - Context
	 * @return AppDna or null if unable to restore
	 */
	static public AppDna restore(Context cxt)
	{
		return AppDna.restore(cxt, AppDna.DEFAULT_NAME);
	}


	/** Create a App DNA from this location */
	static public DnaMap create(String jsonUrl) throws IOException
	{
		Map<String, Object> map = JsonUtil.readJsonObject(jsonUrl);
		return new DnaMap(map);
	}

	/** Create a App DNA from a stream */
	static public DnaMap create(InputStream json) throws IOException
	{
		Map<String, Object> map = JsonUtil.readJsonObject(json);
		return new DnaMap(map);
	}

	/**
	 * Scans a URI for the presence of an "appDna" query parameter. This parameter is used to stage application DNA.
	 * 
	 * @param triggeringUri - URI to scan
	 * @return Staging appDna url or null if not present
	 */
	static public String extractAppDnaUrlFromUri(Uri triggeringUri)
	{
		if (triggeringUri != null)
		{
			// getQueryParameter returns the decoded value of the first "appDna" parameter, and an
			// empty value gives an empty string rather than null.
			String appDnaUrl = triggeringUri.getQueryParameter("appDna");
			if (appDnaUrl != null)
			{
				Log.e("AppDna", "Staging Mode: " + appDnaUrl);
				return appDnaUrl;
			}
		}

		return null;
	}

}
