/*
 * Holds one instance of each model manager, created when the class is first loaded, and hands it
 * out by interface type through static getters.
 */
package com.norsalor.model;

import com.norsalor.model.account.manager.AccountManager;
import com.norsalor.model.account.manager.IAccountManager;
import com.norsalor.model.home.manager.HomeManager;
import com.norsalor.model.home.manager.IHomeManager;
import com.norsalor.model.invest.manager.IInvestManager;
import com.norsalor.model.invest.manager.InvestManager;
import com.norsalor.model.relevant.manager.IRelevantManager;
import com.norsalor.model.relevant.manager.RelevantManager;

/**
 * The managers the screens talk to the server through. They keep no state, so one of each serves.
 */
public class NorsaLorManagerFactory {

    /**
     * Each getter returns the same object on every call, so every caller in the app shares these
     * instances.
     */
    private static final IHomeManager HOME = new HomeManager();
    private static final IAccountManager ACCOUNT = new AccountManager();
    private static final IInvestManager INVEST = new InvestManager();
    private static final IRelevantManager RELEVANT = new RelevantManager();

    public static IHomeManager getHomeManager() {
        return HOME;
    }

    public static IAccountManager getAccountManager() {
        return ACCOUNT;
    }

    public static IInvestManager getInvestManager() {
        return INVEST;
    }

    public static IRelevantManager getRelevantManager() {
        return RELEVANT;
    }
}
