// Replacement for the theme-core library: the keyboards the theme server asks to download, in
// order of preference.
package com.kikatech.theme.core.config.model;

import java.util.List;

public class DownloadList {
    public List<String> downloadList;
}
