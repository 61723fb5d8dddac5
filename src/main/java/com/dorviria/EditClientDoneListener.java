/*
 * Handles the done tap on EditClient: saveClient runs first, then finish closes the screen once
 * that call returns.
 */
package com.dorviria;

import android.view.View;

class EditClientDoneListener implements View.OnClickListener {
    final EditClient editClient;

    EditClientDoneListener(EditClient editclient)
    {
        editClient = editclient;
    }

    @Override
    public void onClick(View view)
    {
        editClient.saveClient();
        editClient.finish();
    }
}
