/*
 * Looks up film details by title through IMDBIDFinder, via one lazily created instance. The
 * two-argument form passes the callback to a new finder, starts execASynchronous and returns at
 * once. The one-argument form waits for execSynchronous and returns its OmdbInfo.
 */
package com.obroria.playerxtreme.model.bl;

import com.obroria.playerxtreme.model.asynctask.IMDBIDFinder;
import com.obroria.playerxtreme.model.bo.OmdbInfo;
import com.obroria.playerxtreme.presentation.interfaces.IMDBHandlerInterface;

public class IMDBBL {

    private static IMDBBL IMDBBLinstance=null;

    private IMDBBL(){

    }

    public static IMDBBL getInstance(){
        if(IMDBBLinstance==null)
            IMDBBLinstance=new IMDBBL();
        return IMDBBLinstance;
    }

    public void findDetail(String Title, IMDBHandlerInterface callback){
        new IMDBIDFinder(callback).execASynchronous(Title);
    }

    public OmdbInfo findDetail(String Title){

        return new IMDBIDFinder().execSynchronous(Title);
    }
}
