package com.quavadex.launcher;

import android.widget.PopupWindow;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final DeviceServer deviceScanner;
    public final TransferPanel transferPanel;

    public PopupDismissListener(DeviceServer deviceScanner, TransferPanel transferPanel) {
        this.deviceScanner = deviceScanner;
        this.transferPanel = transferPanel;
    }

    @Override
    public final void onDismiss() {
        DeviceServer scanner = this.deviceScanner;
        // The server stays up while a transfer is active; the panel's close callback runs in both cases.
        if (!scanner.transferActive.get()) {
            scanner.stopServer();
        }
        transferPanel.callback.execute();
    }
}
