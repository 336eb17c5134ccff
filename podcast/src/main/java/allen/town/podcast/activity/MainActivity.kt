package allen.town.podcast.activity

import androidx.appcompat.app.AppCompatActivity

/** The app's main screen; the first commit holds nothing of it but its name. */
class MainActivity : AppCompatActivity()
