/*
 * Gives callers a current position and an EditDataHandler.
 */
package com.lannovo.uisdk.listener;

import com.lannovo.uisdk.edit.EditDataHandler;

public interface ImageListener {

    int getCurrentPosition();

    EditDataHandler getParamHandler();
}
