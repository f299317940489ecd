// Stand-in for Fabric's Person: an author or contributor of a mod.
package net.fabricmc.loader.api.metadata;

public record Person(String getName) {
}
