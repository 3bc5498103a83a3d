/*
 * Starts the stub server for the test run as a python3 child process and waits for its first
 * output line to confirm that it is ready. The process is kept in the JVM-wide system properties.
 * There it both marks the server as started and stays referenced for the life of the JVM.
 */
package com.example.testing

import com.example.BuildConfig
import java.io.File
import java.net.URI
import org.junit.runner.Description
import org.junit.runner.notification.RunListener

/**
 * Starts the central-API stand-in (stubs/central-api/server.py) once per test JVM, before the
 * first test. The JVM reaches it through the system properties that surefire sets (hosts file and
 * trust store in the stand-in's state dir); the stand-in exits when this JVM ends and its standard
 * input closes.
 */
class CentralStubListener : RunListener() {
    override fun testRunStarted(description: Description?) {
        // Locking the properties object makes the check and the store one step, so only one
        // listener in the JVM starts the server.
        synchronized(System.getProperties()) {
            if (System.getProperties().containsKey(PROCESS_KEY)) return
            val stateDir = File(System.getProperty("central.stub.dir", "target/central-stub"))
            // Standard error is inherited, so the server's errors appear in the test output;
            // standard output is kept for the ready line.
            val process = ProcessBuilder(
                "python3", "stubs/central-api/server.py",
                "--host", URI(BuildConfig.CENTRAL_API_BASE_URL).host,
                "--state-dir", stateDir.path
            ).redirectError(ProcessBuilder.Redirect.INHERIT).start()
            // readLine blocks until the first line or the end of the stream; null means the
            // process ended before writing anything.
            val ready = process.inputStream.bufferedReader().readLine()
            check(ready != null && ready.contains("\"ready\": true")) { "central-API stand-in did not start: $ready" }
            System.getProperties()[PROCESS_KEY] = process
        }
    }

    private companion object {
        const val PROCESS_KEY = "central.stub.process"
    }
}
