package com.selronex.videoedit.genie.activity

import com.selronex.videoedit.ui.MusicSelectActivity

/**
 * The Genie editor's music picker: the base music library, returning the chosen song to the editor.
 */
class GenieMusicSelectActivity : MusicSelectActivity()
