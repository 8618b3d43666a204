/*
 * List-fragment form of the configured fragment base. It resolves its configuration map either
 * from configure or from the configPath argument through the restored AppDna. It builds an
 * OptionsContext from that map and the arguments on demand. On resume it applies a selectPath
 * argument as the current path target in ViewTargets. Unlike the plain fragment, it clears all of
 * this state in onDestroy.
 */
package com.mirotor.appdna.controller;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.View;

import com.mirotor.appdna.AppDna;
import com.mirotor.appdna.Configured;
import com.mirotor.appdna.DnaMap;
import com.mirotor.appdna.action.OptionsContext;
import com.mirotor.appdna.targeting.ViewTargets;

public class AppDnaListFragment extends ListFragment implements Configured
{
    private DnaMap dna;
    private OptionsContext optionsContext;

    protected AppDna appDna;

    /**
     * The path to this fragments dna, relative to appDna
     */
    protected String dnaPath;

    public void configure(DnaMap options)
    {
        this.dna = options;
        // Setting dnaPath here also keeps onCreate from reading configPath.
        this.dnaPath = options.getPath();
    }

    protected OptionsContext getOptionsContext()
    {
        // Created once from whatever getDna returns at that moment.
        if(optionsContext == null) optionsContext = new OptionsContext(this.getDna(), this.getArguments());
        return optionsContext;
    }

    protected DnaMap getDna()
    {
        // Lazy lookup: a missing path or AppDna only logs a warning and returns null, leaving the
        // cache empty so a later call can retry.
        if( this.dna == null )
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

        if( this.dnaPath == null )
        {
            this.dnaPath = params.getString("configPath");
        }

        // AppDna is restored on every create, so a recreated fragment gets it back after onDestroy
        // has cleared it.
        this.appDna = AppDna.restore(this.getActivity());
        if( this.appDna == null )
        {
            Log.e("AppDnaFragment", "Error restoring AppDna");
        }
        else
        {
            this.getDna();
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // check the select parameter
        Bundle params = getArguments();
        String selectPath = params.getString("selectPath");
        // Only a present argument changes the target; without one, the current target is left as
        // it was.
        if(selectPath != null)
        {
            ViewTargets.get().setCurrentPathTarget(selectPath);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // From here on, getDna returns null until configure or onCreate supplies a path and AppDna
        // again.
        this.appDna = null;
        this.dnaPath = null;
        this.optionsContext = null;
        this.dna = null;
    }
}
