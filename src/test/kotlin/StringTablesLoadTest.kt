/*
 * Loads and initialises every compiled class in the main output folder and reports each class
 * whose static initialiser throws.
 */
import java.io.File
import kotlin.test.Test
import kotlin.test.assertTrue

class StringTablesLoadTest {
    @Test
    fun everyClassInitialises() {
        val root = File(navigation.Screen::class.java.protectionDomain.codeSource.location.toURI())
        // Relative file paths become binary names, so nested classes keep their $ and load
        // directly.
        val names = root.walk().filter { it.extension == "class" }
            .map { it.relativeTo(root).path.removeSuffix(".class").replace(File.separatorChar, '.') }.toList()
        val failed = names.mapNotNull { name ->
            try {
                Class.forName(name, true, javaClass.classLoader)
                null
            } catch (e: ExceptionInInitializerError) {
                "$name: ${e.cause}"
            }
        }
        // Guards against a vacuous pass when the walk finds the wrong folder.
        assertTrue(names.size > 100, "classes found: ${names.size}")
        assertTrue(failed.isEmpty(), failed.joinToString("\n"))
    }
}
