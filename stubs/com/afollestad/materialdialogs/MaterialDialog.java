// Stand-in for material-dialogs' MaterialDialog: the same builder calls, shown as a platform AlertDialog.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

public class MaterialDialog {
    public interface ListCallbackSingleChoice {
        boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    private final AlertDialog dialog;

    private MaterialDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public static class Builder {
        private final AlertDialog.Builder b;
        private CharSequence[] items;
        private int selected;
        private ListCallbackSingleChoice choice;
        private SingleButtonCallback onPositive;
        private MaterialDialog shown;

        public Builder(Context context) {
            b = new AlertDialog.Builder(context);
        }

        public Builder title(int res) {
            b.setTitle(res);
            return this;
        }

        public Builder content(int res) {
            b.setMessage(res);
            return this;
        }

        public Builder items(int arrayRes) {
            items = b.getContext().getResources().getTextArray(arrayRes);
            return this;
        }

        public Builder itemsCallbackSingleChoice(int selectedIndex, ListCallbackSingleChoice cb) {
            selected = selectedIndex;
            choice = cb;
            return this;
        }

        public Builder positiveText(int res) {
            b.setPositiveButton(res, (d, w) -> {
                if (choice != null) choice.onSelection(shown, null, selected, selected < 0 ? null : items[selected]);
                if (onPositive != null) onPositive.onClick(shown, DialogAction.POSITIVE);
            });
            return this;
        }

        public Builder negativeText(int res) {
            b.setNegativeButton(res, null);
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            b.setCancelable(cancelable);
            return this;
        }

        public Builder onPositive(SingleButtonCallback cb) {
            onPositive = cb;
            return this;
        }

        public MaterialDialog show() {
            if (choice != null) b.setSingleChoiceItems(items, selected, (d, which) -> selected = which);
            AlertDialog d = b.create();
            shown = new MaterialDialog(d);
            d.show();
            return shown;
        }
    }
}
