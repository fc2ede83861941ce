/*
 * Forwards a view click to ControlsVisibilityManager.onLayoutClick together with the stored owner;
 * the kind field is kept, but every value, including 0, takes that same branch.
 */
package app.listeners;

    public final class DelegatingClickListener implements android.view.View.OnClickListener {

        public final int kind;
        public final ControlsVisibilityManager owner;

        public DelegatingClickListener(ControlsVisibilityManager owner, int kind) {
            this.kind = kind;
            this.owner = owner;
        }

        @Override
        public final void onClick(android.view.View view) {
            switch (kind) {
                case 0:
                default:
                    ControlsVisibilityManager.onLayoutClick(owner, view);
                    break;
            }
        }
    }
