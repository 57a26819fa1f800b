// Stand-in for the maker's view SDK (not served by any registry): the texts and the actions of a tip dialog (shown by TipDialogHelper).
package com.xh.view;

import android.app.Dialog;

public class XHAlertDialog {

    public static class DialogProperty {
        private String title;
        private String content;
        private String negativeLab;
        private String positiveLab;

        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getContent() { return content; }
        public void setContent(String content) { this.content = content; }
        public String getNegativeLab() { return negativeLab; }
        public void setNegativeLab(String negativeLab) { this.negativeLab = negativeLab; }
        public String getPositiveLab() { return positiveLab; }
        public void setPositiveLab(String positiveLab) { this.positiveLab = positiveLab; }
    }

    public interface DialogActionListener {
        void onNegativeAction(Dialog dialog);

        void onPositiveAction(Dialog dialog);

        void onReportAction(Dialog dialog);
    }
}
