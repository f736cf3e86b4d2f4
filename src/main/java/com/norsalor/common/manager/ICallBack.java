/*
 * Callback through which managers report an answer or a failure, each carrying its values as
 * varargs.
 */
package com.norsalor.common.manager;

/**
 * A manager's answer: msg[0] is the ResultVo, msg[1] the payload when there is one; a failure
 * carries its reason as a String.
 */
public interface ICallBack {

    void onSuccess(Object... msg);

    void onFailed(Object... msg);
}
