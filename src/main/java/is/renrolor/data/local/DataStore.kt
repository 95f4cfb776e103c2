package `is`.renrolor.data.local

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/** The app's one preferences file, read and written only through [TokenDataStore]. */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "renrolor_prefs")
