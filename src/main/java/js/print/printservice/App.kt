/*
 * Stores the Application instance in a companion field during onCreate, so getContext serves code
 * that has no context of its own. Calling it before onCreate runs throws, because the lateinit
 * field is still unset.
 */
package js.print.printservice

import android.app.Application
import android.content.Context

import js.print.printservice.di.AppModules

/**
 * Keeps the application context for code that has none at hand, and starts the DI container
 * with the app's modules.
 */
class App : Application() {
    override fun onCreate() {
        super.onCreate()
        app = this
        f.a.a.a.a.a_2.start(this, AppModules.getModules())
    }

    companion object {
        private lateinit var app: Context

        fun getContext(): Context = app
    }
}
