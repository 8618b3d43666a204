/*
 * Reads typed settings by combining an options dna with a Bundle of arguments, and arguments win
 * when they contain the key's first segment. Each getter asks getArgAction which source applies. A
 * plain argument key reads the Bundle, a key whose first segment names a DnaRef argument reads the
 * rest of the key from the referenced dna, and anything else reads the options. The constructor
 * rebuilds the DynamicHandler state saved under dynamicHandlerState by ActionUtil.encode. Getters
 * install that state around each lookup and restore the prior state afterward, unless begin has
 * already installed it until end.
 */
package com.mirotor.appdna.action;

import android.os.Bundle;

import com.mirotor.appdna.DnaList;
import com.mirotor.appdna.DnaMap;
import com.mirotor.appdna.DnaObj;
import com.mirotor.appdna.DnaRef;
import com.mirotor.appdna.rsrc.DynamicHandler;
import com.mirotor.util.Path;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OptionsContext {

  /**
   * Distinct marker objects, compared by identity, that tell each getter which source to read.
   */
  private static final Object USE_OPTIONS = new Object();
  private static final Object USE_ARGS = new Object();
  private static final Object NO_DNA_AVAILABLE = new Object();
  protected Bundle arguments;
  protected DnaMap options;
  /**
   * Resolved dynamic targets keyed by name. This is null when the arguments carried no saved
   * state.
   */
  protected Map<String, DnaObj<?>> dynamics;
  /**
   * DynamicHandler state displaced by begin and put back by end.
   */
  protected Map<String, DnaObj<?>> oldDynamics;
  /**
   * While true, getters skip their own install and restore of the dynamic paths.
   */
  protected boolean started = false;

  public OptionsContext(DnaMap options, Bundle args) {
    super();
    this.options = options;
    this.arguments = args;

    // A null options map becomes an empty one, so getters can call into it and fall back to
    // defaults.
    if (this.options == null) {
      this.options = new DnaMap(new HashMap());
    }

    init();
  }

  public DnaMap getOptions() {
    return options;
  }

  public Bundle getArguments() {
    return arguments;
  }

  protected void init() {
    // The saved array alternates name and path: names sit at even indexes and paths at odd ones.
    String[] state = arguments == null ? null : arguments.getStringArray("dynamicHandlerState");
    if (state != null) {
      this.dynamics = new HashMap<String, DnaObj<?>>();
      for (int n = 0; n < state.length; n += 2) {
        // Each path is resolved from the root as an object first, then as an array. If neither
        // exists, null is stored under the name.
        DnaObj dnaObj = options.getRoot().getObjectAt(state[n + 1]);
        if(dnaObj == null) {
          dnaObj = options.getRoot().getArrayAt(state[n + 1]);
        }
        dynamics.put(state[n], dnaObj);

      }
    }
  }

  /**
   * Pair with end, because the displaced state is restored only there.
   */
  public void begin() {
    started = true;
    oldDynamics = DynamicHandler.setDynamicPaths(this.dynamics);
  }

  public void end() {
    started = false;
    DynamicHandler.setDynamicPaths(this.oldDynamics);
    oldDynamics = null;
  }

  public String getStringAt(String key, String dVal) {
    String v = dVal;

    Map<String, DnaObj<?>> d = null;
    // Outside begin/end, this context's dynamics are swapped in just for this lookup, and finally
    // puts the previous map back even if the lookup throws.
    if (!started) {
      d = DynamicHandler.setDynamicPaths(this.dynamics);
    }
    try {
      Object obj = getArgAction(key);
      if (obj == USE_OPTIONS) {
        return options.getStringAt(key, dVal);
      } else if (obj == USE_ARGS) {
        return arguments.getString(key, dVal);
      } else if (obj == NO_DNA_AVAILABLE) {
        return dVal;
      } else if (obj instanceof DnaObj) {
        // The part after the first '/' is read from the referenced target, e.g. key "item/title"
        // reads "title".
        int n = key.indexOf('/');
        return ((DnaObj) obj).getStringAt(key.substring(n + 1), dVal);
      }
    } finally {
      if (!started) {
        DynamicHandler.setDynamicPaths(d);
      }
    }

    // Reached when getArgAction returns null, that is, the argument exists but is not a DnaRef
    // while the key goes deeper, so the default is returned.
    return v;
  }

  public double getDoubleAt(String key, double dVal) {
    Map<String, DnaObj<?>> d = null;
    if (!started) {
      d = DynamicHandler.setDynamicPaths(this.dynamics);
    }
    try {
      Object obj = getArgAction(key);
      if (obj == USE_OPTIONS) {
        return options.getDoubleAt(key, dVal);
      } else if (obj == USE_ARGS) {
        return arguments.getDouble(key, dVal);
      } else if (obj == NO_DNA_AVAILABLE) {
        return dVal;
      } else if (obj instanceof DnaObj) {
        return ((DnaObj) obj).getDoubleAt(key.substring(key.indexOf('/') + 1),
                                          dVal);
      }
    } finally {
      if (!started) {
        DynamicHandler.setDynamicPaths(d);
      }
    }

    return dVal;
  }

  public int getIntAt(String key, int dVal) {
    Map<String, DnaObj<?>> d = null;
    if (!started) {
      d = DynamicHandler.setDynamicPaths(this.dynamics);
    }
    try {
      Object obj = getArgAction(key);
      if (obj == USE_OPTIONS) {
        return options.getIntAt(key, dVal);
      } else if (obj == USE_ARGS) {
        return arguments.getInt(key, dVal);
      } else if (obj == NO_DNA_AVAILABLE) {
        return dVal;
      } else if (obj instanceof DnaObj) {
        return ((DnaObj) obj).getIntAt(key.substring(key.indexOf('/') + 1),
                                       dVal);
      }
    } finally {
      if (!started) {
        DynamicHandler.setDynamicPaths(d);
      }
    }

    return dVal;
  }

  public boolean getBooleanAt(String key, boolean dVal) {
    Map<String, DnaObj<?>> d = null;
    if (!started) {
      d = DynamicHandler.setDynamicPaths(this.dynamics);
    }
    try {
      Object obj = getArgAction(key);
      if (obj == USE_OPTIONS) {
        return options.getBooleanAt(key, dVal);
      } else if (obj == USE_ARGS) {
        return arguments.getBoolean(key, dVal);
      } else if (obj == NO_DNA_AVAILABLE) {
        return dVal;
      } else if (obj instanceof DnaObj) {
        return ((DnaObj) obj).getBooleanAt(key.substring(key.indexOf('/') + 1),
                                           dVal);
      }
    } finally {
      if (!started) {
        DynamicHandler.setDynamicPaths(d);
      }
    }

    return dVal;
  }

  public Object[] getArray(String key, Object[] dVal) {
    Map<String, DnaObj<?>> d = null;
    if (!started) {
      d = DynamicHandler.setDynamicPaths(this.dynamics);
    }
    try {
      Object obj = getArgAction(key);
      if (obj == USE_OPTIONS) {
    	  // Lists are copied into arrays and arrays are cast; any other value gives the default.
    	  Object v = options.getValueAt(key);
        if(v instanceof List) {
          return ((List)v).toArray();
        } else if(v != null && v.getClass().isArray()) {
          return (Object[]) v;
        } else {
          return dVal;
        }
      } else if (obj == USE_ARGS) {
      	Object v = arguments.get(key);
      	// Object arrays stored in the arguments are returned as they are, and collections are
      	// copied into a new array.
      	if(v != null && Object[].class.isAssignableFrom(v.getClass())) {
      		return (Object[]) v;
      	} else if(v != null && (v instanceof Collection)) {
      		return ((Collection) v).toArray();
      	} else {
      		return dVal;
      	}          
      } else if (obj == NO_DNA_AVAILABLE) {
        return dVal;
      } else if (obj instanceof DnaObj) {
        // Only a List value from the referenced target is converted. Any other value gives the
        // default.
        Object v = ((DnaObj) obj).getValueAt(key.substring(key.indexOf('/') + 1));
        if(v instanceof List) {
          return ((List)v).toArray();
        }
        return dVal;
      }
    } finally {
      if (!started) {
        DynamicHandler.setDynamicPaths(d);
      }
    }
    return dVal;
  }
  
  public DnaMap getDnaMapFromPath(String key) {
    Map<String, DnaObj<?>> d = null;
    if(!started) {
      d = DynamicHandler.setDynamicPaths(this.dynamics);
    }
    try {
      Object obj = getArgAction(key);
      if(obj == USE_OPTIONS) {
        // A string option is treated as a root-relative path to the map; otherwise the map is read
        // directly at the key.
        return options.isStringAt(key) ? options.getRoot().getObjectAt(options.getStringAt(key, null)) : options.getObjectAt(key);
      } else if(obj == USE_ARGS) {
        Object o = arguments.get(key);
        // Arguments can name the map either as a DnaRef or as a plain path string, and both are
        // resolved from the root. Other types give null.
        if(o instanceof DnaRef) {
          return options.getRoot().getObjectAt(((DnaRef)o).getPath());
        } else if(o instanceof String) {
          return options.getRoot().getObjectAt((String)o);
        }
      } else if(obj == NO_DNA_AVAILABLE) {
        return null;
      } else if(obj instanceof DnaObj) {
        return ((DnaObj)obj).getObjectAt(key.substring(key.indexOf('/') + 1));
      }
    } finally {
      if(!started) {
        DynamicHandler.setDynamicPaths(d);
      }
    }
    return null;
  }
  
  public DnaList getDnaListFromPath(String key) {
    Map<String, DnaObj<?>> d = null;
    if(!started) {
      d = DynamicHandler.setDynamicPaths(this.dynamics);
    }
    try {
      Object obj = getArgAction(key);
      if(obj == USE_OPTIONS) {
        return options.isStringAt(key) ? options.getRoot().getArrayAt(options.getStringAt(key, null)) : options.getArrayAt(key);
      } else if(obj == USE_ARGS) {
        Object o = arguments.get(key);
        if(o instanceof DnaRef) {
          return options.getRoot().getArrayAt(((DnaRef)o).getPath());
        } else if(o instanceof String) {
          return options.getRoot().getArrayAt((String)o);
        }
      } else if(obj == NO_DNA_AVAILABLE) {
        return null;
      } else if(obj instanceof DnaObj) {
        return ((DnaObj)obj).getArrayAt(key.substring(key.indexOf('/') + 1));
      }
    } finally {
      if(!started) {
        DynamicHandler.setDynamicPaths(d);
      }
    }
    return null;
  }
  
  /**
   * Decides the source for a key by its first path segment. A missing Bundle or an absent first
   * segment means options, and a bare argument key means the Bundle itself. With more path left, a
   * DnaRef argument yields the referenced object or array, or NO_DNA_AVAILABLE when the path
   * resolves to nothing.
   */
  private Object getArgAction(String key) {
    if(arguments != null) {
      String[] fPath = Path.expandFirstAndRestPath(key);
      if(arguments.containsKey(fPath[0])) {
        Object obj = arguments.get(fPath[0]);
        if(fPath[1] != null) {
          if(obj instanceof DnaRef) {
            String refPath = ((DnaRef)obj).getPath();
            Object target = options.getRoot().getObjectAt(refPath);
            if(target == null) {
              target = options.getRoot().getArrayAt(refPath);
            }
            if(target != null) {
              return target;
            } else {
              return NO_DNA_AVAILABLE;
            }
          } else {
            // A deeper key under an argument that is not a DnaRef matches no getter branch, so
            // every getter returns its default.
            return null;
          }
        } else {
          return USE_ARGS;
        }
      }
    }
    return USE_OPTIONS;
  }
}
