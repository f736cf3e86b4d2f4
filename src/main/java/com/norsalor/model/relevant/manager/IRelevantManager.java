/*
 * Contract for submitting a user's suggestion text, reporting the outcome through an ICallBack.
 */
package com.norsalor.model.relevant.manager;

import com.norsalor.common.manager.ICallBack;

public interface IRelevantManager {

    void suggestion(String userId, String content, ICallBack callBack);

}
