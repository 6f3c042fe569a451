/*
 * Toggles a dropdown of the file names FileStorage lists in its files path, anchored under the
 * login view's username field, when a loading step finishes. An existing popup is reused;
 * otherwise showDropdown builds one from the list first. With no files, a toast says there is no
 * user to choose.
 */
package com.torsaria.login.dialog2;

import android.content.Context;
import android.widget.Toast;

import com.torsaria.login.utils.FileStorage;
import com.torsaria.login.utils.LoadingCallback;

import java.util.List;

class ShowUserListTask implements LoadingCallback {
    final LoginWindow owner;
    final Context context;

    ShowUserListTask(LoginWindow owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onFinished() {
        // Two FileStorage objects are made: one supplies the path, the other lists it.
        List fileNameList = new FileStorage(context).listWpFiles(new FileStorage(context).getFilesPath());
        // The popup of this login view is toggled; createLoginView lets go of an earlier view's.
        if ((owner.dropdownPopup != null) && (fileNameList.size() > 0)) {
            if (!owner.dropdownPopup.isShowing()) {
                owner.dropdownPopup.showAsDropDown(owner.usernameEdit);
            } else {
                owner.dropdownPopup.dismiss();
            }

        } else if (fileNameList.size() > 0) {
            // showDropdown gets the list and both fields, and dropdownPopup is read right after,
            // so it must leave that set.
            owner.showDropdown(context, fileNameList, owner.usernameEdit, owner.passwordEdit);
            if (!owner.dropdownPopup.isShowing()) {
                owner.dropdownPopup.showAsDropDown(owner.usernameEdit);
            } else {
                owner.dropdownPopup.dismiss();
            }
        } else {
            // An empty list shows the toast even when a popup exists, so that popup is neither
            // shown nor dismissed.
            Toast.makeText(context, "您好，暂时没有用户供您选择", Toast.LENGTH_SHORT).show();
        }
    }
}
