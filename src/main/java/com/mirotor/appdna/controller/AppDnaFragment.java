/*
 * Base fragment that gets its configuration map either through configure or by resolving a path
 * inside the restored AppDna. When configure has not set a path, onCreate takes it from the
 * configPath argument, restores AppDna for the activity and resolves the map. getDna repeats that
 * resolution lazily and caches the result. onResume reads a selectPath argument and, if one is
 * present, makes it the current path target in the shared ViewTargets.
 */
package com.mirotor.appdna.controller;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.mirotor.appdna.AppDna;
import com.mirotor.appdna.Configured;
import com.mirotor.appdna.DnaMap;
import com.mirotor.appdna.action.OptionsContext;
import com.mirotor.appdna.targeting.ViewTargets;

public class AppDnaFragment extends Fragment implements Configured
{
    protected AppDna appDna;
    /**
     * The path to this fragments dna, relative to appDna
     */
    protected String dnaPath;
    private DnaMap dna;
    /**
     * Built on first use from the map and the fragment arguments, then reused.
     */
    private OptionsContext optionsContext;

    public void configure(DnaMap options)
    {
        this.dna = options;
        this.dnaPath = options.getPath();
    }

    protected OptionsContext getOptionsContext()
    {
        // Created only once, so it holds whatever getDna returned at its first call.
        if(this.optionsContext == null) this.optionsContext = new OptionsContext(getDna(), getArguments());
        return this.optionsContext;
    }

    protected DnaMap getDna()
    {
        // Lookup runs only while the cache is null. Each failure just logs a warning and returns
        // null, and a later call tries again.
        if(this.dna == null)
        {
            if( this.dnaPath == null )
            {
                Log.w("AppDnaFragment", "getDna() - the dnaPath is null");
            }
            else if(this.appDna == null)
            {
                Log.w("AppDnaFragment", "getDna() - the appDna object is null");
            }
            else
            {
                this.dna = appDna.getDna().getObjectAt(this.dnaPath);
            }
        }

        return this.dna;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Bundle params = getArguments();

        // A path already set by configure takes priority over the argument.
        if(this.dnaPath == null) this.dnaPath = params.getString("configPath");

        this.appDna = AppDna.restore(getActivity());
        if(this.appDna == null)
        {
            Log.e("AppDnaFragment", "Error restoring AppDna");
        }
        else
        {
            this.getDna();
        }

        // The map is resolved before the superclass onCreate runs.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // check the select parameter
        Bundle params = getArguments();
        String selectPath = params.getString("selectPath");
        if(selectPath != null)
        {
            ViewTargets.get().setCurrentPathTarget(selectPath);
        }
    }
}
