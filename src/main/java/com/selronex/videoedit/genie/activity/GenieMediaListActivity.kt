package com.selronex.videoedit.genie.activity

import com.selronex.videoedit.ui.MediaListActivity

/**
 * The Genie editor's media picker: the base picker, returning the picked media to the editor.
 */
class GenieMediaListActivity : MediaListActivity()
