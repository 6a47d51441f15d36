/*
 * Runs the Spring Data repositories of the application package against an in-memory H2 database,
 * configured the way a calling application would configure them. One test saves applications and
 * finds them by name and by id. The other checks that adding a favourite twice keeps one row, that
 * rows are kept apart by IUP, and that removal touches only the given user.
 */
package ch.vd.shared.iam.model.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import javax.persistence.EntityManagerFactory;
import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.jdbc.datasource.embedded.EmbeddedDatabaseBuilder;
import org.springframework.jdbc.datasource.embedded.EmbeddedDatabaseType;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.orm.jpa.vendor.HibernateJpaVendorAdapter;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;

@SpringJUnitConfig
class ApplicationRepositoriesTest {

	/**
	 * La configuration JPA d'une application appelante, sur une base H2 en mémoire.
	 */
	@Configuration
	@EnableTransactionManagement
	@EnableJpaRepositories("ch.vd.shared.iam.model.application")
	static class JpaConfig {

		@Bean
		DataSource dataSource() {
			// A generated name gives this context its own database, apart from other contexts in
			// the same run.
			return new EmbeddedDatabaseBuilder().setType(EmbeddedDatabaseType.H2).generateUniqueName(true).build();
		}

		@Bean
		LocalContainerEntityManagerFactoryBean entityManagerFactory(DataSource dataSource) {
			final HibernateJpaVendorAdapter adapter = new HibernateJpaVendorAdapter();
			// The schema is generated from the entities, since no SQL script is supplied.
			adapter.setGenerateDdl(true);
			final LocalContainerEntityManagerFactoryBean factory = new LocalContainerEntityManagerFactoryBean();
			factory.setDataSource(dataSource);
			factory.setJpaVendorAdapter(adapter);
			// Entities are found by package scan, without a persistence.xml.
			factory.setPackagesToScan("ch.vd.shared.iam.model.application");
			return factory;
		}

		@Bean
		PlatformTransactionManager transactionManager(EntityManagerFactory entityManagerFactory) {
			// Supplies the transactions needed by repository saves and by the @Transactional
			// custom repository.
			return new JpaTransactionManager(entityManagerFactory);
		}
	}

	@Autowired
	private IamApplicationRepository applications;

	@Autowired
	private UsersFavoriteApplicationsRepository favorites;

	/**
	 * The returned entity carries the generated id used by the lookups that follow.
	 */
	private IamApplication save(String name) {
		final IamApplication application = new IamApplication();
		application.setName(name);
		return applications.save(application);
	}

	@Test
	void applicationsAreFound() {
		final IamApplication app = save("APP-A");
		save("APP-B");

		// Both tests share one context and database, so other applications may exist; containsAll
		// checks presence, not the exact list.
		assertTrue(applications.findAll().stream().map(IamApplication::getName).collect(Collectors.toList()).containsAll(List.of("APP-A", "APP-B")));
		assertEquals(app.getId(), applications.findOneByName("APP-A").getId());
		assertEquals("APP-A", applications.findOneById(app.getId()).getName());
		// An unknown name yields null rather than an exception.
		assertNull(applications.findOneByName("NONE"));
	}

	@Test
	void favoritesAreAddedOnceAndRemoved() {
		final IamApplication app = save("FAV");
		favorites.addFavoriteAppForIup("iup-1", app.getId());
		// The second call for the same IUP and application must not add a row; the next line adds
		// one for another user.
		favorites.addFavoriteAppForIup("iup-1", app.getId());
		favorites.addFavoriteAppForIup("iup-2", app.getId());

		final List<UsersFavoriteApplications> found = favorites.findByIup("iup-1");
		assertEquals(1, found.size());
		assertEquals("FAV", found.get(0).getIamApplication().getName());
		// Looking up by IUP and application entity finds the same row as the lookup by IUP.
		assertEquals(found.get(0).getId(), favorites.findByIupAndIamApplication("iup-1", app).getId());

		// Removing the favourite of iup-1 must leave the favourite of iup-2 in place.
		favorites.removeFavoriteForIup("iup-1", app.getId());
		assertEquals(List.of(), favorites.findByIup("iup-1"));
		assertEquals(1, favorites.findByIup("iup-2").size());
	}
}
